/*
 * Opens quick documentation through the shared action executor, using the action id
 * "QuickJavaDoc", as a read-only command.
 */
package fleet.plugins.vim.frontend.actions

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.VimActionHandler

class VimQuickJavaDoc : VimActionHandler.SingleExecution() {
    override val type: Command.Type
        get() = Command.Type.OTHER_READONLY

    override fun execute(
        editor: VimEditor,
        context: ExecutionContext,
        cmd: Command,
        operatorArguments: OperatorArguments
    ): Boolean {
        // The jump location is saved before the action runs, so the position before the lookup is
        // the one stored.
        injector.jumpService.saveJumpLocation(editor)
        injector.actionExecutor.executeAction("QuickJavaDoc", context)
        // Returns true whatever the executed action did.
        return true
    }
}
