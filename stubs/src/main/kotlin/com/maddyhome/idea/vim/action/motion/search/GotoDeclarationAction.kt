// Stand-in for the Vim engine: gd gD <C-]>, the host's go-to-declaration after saving a jump.
package com.maddyhome.idea.vim.action.motion.search

import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.command.*
import com.maddyhome.idea.vim.handler.*

class GotoDeclarationAction : VimActionHandler.SingleExecution() {
  override val type get() = Command.Type.OTHER_READONLY
  override fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    injector.jumpService.saveJumpLocation(editor)
    return injector.actionExecutor.executeAction("GotoDeclaration", context)
  }
}
