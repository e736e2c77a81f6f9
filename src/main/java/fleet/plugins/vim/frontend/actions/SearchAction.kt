/*
 * Maps a Vim search command onto the host editor's Find trigger, as a read-only command that
 * changes no text.
 */
package fleet.plugins.vim.frontend.actions

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.VimActionHandler

import fleet.plugins.vim.frontend.FleetExecutionContext

import noria.model.CommonTrigger
import noria.model.Propagate
import noria.model.performAction

class SearchAction : VimActionHandler.SingleExecution() {
    override val type: Command.Type
        get() = Command.Type.OTHER_READONLY

    override fun execute(
        editor: VimEditor,
        context: ExecutionContext,
        cmd: Command,
        operatorArguments: OperatorArguments
    ): Boolean {
        // The host context is reachable only through FleetExecutionContext, so any other context
        // type throws here.
        require(context is FleetExecutionContext)
        // Returns true only when the trigger comes back as Propagate.STOP; any other outcome makes
        // the command report false.
        return performAction(context.context, CommonTrigger.Find) == Propagate.STOP
    }
}
