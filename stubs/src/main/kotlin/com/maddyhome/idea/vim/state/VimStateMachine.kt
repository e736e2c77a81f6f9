// Stand-in for the Vim engine: an editor's Vim state (mode, the command running, pending keys).
package com.maddyhome.idea.vim.state

import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.key.CommandBuilder
import com.maddyhome.idea.vim.key.MappingState
import com.maddyhome.idea.vim.state.mode.Mode

interface VimStateMachine {
  val mode: Mode
  /** True while `r` waits for its character. */
  val isReplaceCharacter: Boolean
  /** The command the key handler runs right now, else null. */
  val executingCommand: Command?
  /** The pending keys; the key handler keeps one set for all editors, so these are its state's. */
  val commandBuilder: CommandBuilder get() = KeyHandler.getInstance().keyHandlerState.commandBuilder
  val mappingState: MappingState get() = KeyHandler.getInstance().keyHandlerState.mappingState

  companion object {
    fun getInstance(editor: VimEditor): VimStateMachine = injector.commandStateFor(editor)
  }
}
