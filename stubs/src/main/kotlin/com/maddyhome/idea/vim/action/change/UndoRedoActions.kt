// Stand-in for the Vim engine: u and <C-R>, through the plug-in's undo.
package com.maddyhome.idea.vim.action.change

import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.command.*
import com.maddyhome.idea.vim.handler.*

class UndoAction : VimActionHandler.SingleExecution() {
  override val type get() = Command.Type.OTHER_SELF_SYNCHRONIZED
  // Every one of the count undos runs even after one fails; IdeaVim stops at the first failed
  // undo.
  override fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments) =
    (1..cmd.count).map { injector.undo.undo(editor, context) }.all { it }
}

class RedoAction : VimActionHandler.SingleExecution() {
  override val type get() = Command.Type.OTHER_SELF_SYNCHRONIZED
  override fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments) =
    (1..cmd.count).map { injector.undo.redo(editor, context) }.all { it }
}
