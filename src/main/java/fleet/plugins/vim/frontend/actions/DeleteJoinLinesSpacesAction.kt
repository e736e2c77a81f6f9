/*
 * Runs a Vim join-lines command through the host editor's JoinLines trigger, once per join needed.
 * It reports the command as handled if any single run was handled.
 */
package fleet.plugins.vim.frontend.actions

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Argument
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.ChangeEditorActionHandler

import fleet.plugins.vim.frontend.FleetExecutionContext

import noria.model.CommonTrigger
import noria.model.Propagate
import noria.model.performAction

class DeleteJoinLinesSpacesAction : ChangeEditorActionHandler.SingleExecution() {
    override val type: Command.Type = Command.Type.DELETE

    override fun execute(
        editor: VimEditor,
        context: ExecutionContext,
        argument: Argument?,
        operatorArguments: OperatorArguments
    ): Boolean {
        // Only a FleetExecutionContext carries the host context that performAction needs; any
        // other context fails here with IllegalArgumentException.
        require(context is FleetExecutionContext)
        var handled = false
        // [count]J joins count lines, at least two: count - 1 joins, and one without a count.
        val count = maxOf(operatorArguments.count1 - 1, 1)
        // Example: count1 of 3 gives two triggers; count1 of 1 gives maxOf(0, 1) = 1 trigger.
        repeat(count) {
            // A single STOP marks the whole command handled, even if other runs let the trigger
            // propagate.
            if (performAction(context.context, CommonTrigger.JoinLines) == Propagate.STOP) {
                handled = true
            }
        }
        return handled
    }
}
