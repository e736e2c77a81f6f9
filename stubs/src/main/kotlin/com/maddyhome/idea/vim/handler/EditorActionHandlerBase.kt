// Stand-in for the Vim engine: the base class of every action a key runs.
package com.maddyhome.idea.vim.handler

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Argument
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments

abstract class EditorActionHandlerBase {
  abstract val type: Command.Type

  /** What the command waits for after its keys: null, CHARACTER (f t F T r m ` ' g` g') or MOTION (operators d c y). */
  open val argumentType: Argument.Type? get() = null

  /**
   * Called by VimActionExecutor.executeVimAction. Takes the command the key handler put in the editor's state machine
   * when its action is this one, else a command with the count of [operatorArguments]; an action that fails
   * indicates an error.
   */
  fun execute(editor: VimEditor, context: ExecutionContext, operatorArguments: OperatorArguments) {
    val cmd = injector.commandStateFor(editor).executingCommand?.takeIf { it.action === this }
      ?: Command(operatorArguments.count0, this, type)
    if (!baseExecute(editor, context, cmd, operatorArguments)) injector.messages.indicateError()
  }

  abstract fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean
}
