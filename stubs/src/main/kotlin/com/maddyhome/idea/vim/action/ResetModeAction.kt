// Stand-in for the Vim engine: <C-\><C-N>, back to Normal mode from any mode.
package com.maddyhome.idea.vim.action

import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.command.*
import com.maddyhome.idea.vim.handler.*
import com.maddyhome.idea.vim.state.mode.*

class ResetModeAction : VimActionHandler.SingleExecution() {
  override val type get() = Command.Type.OTHER_SELF_SYNCHRONIZED
  override fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    when (editor.mode) {
      Mode.INSERT, Mode.REPLACE -> (editor as MutableVimEditor).exitInsertMode(context, operatorArguments)
      is Mode.VISUAL, is Mode.SELECT -> injector.visualMotionGroup.exitVisual(editor)
      else -> editor.setVimMode(Mode.NORMAL())
    }
    return true
  }
}
