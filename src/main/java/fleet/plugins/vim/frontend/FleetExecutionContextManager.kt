/*
 * Makes the execution context for a caret or editor scope by wrapping the previous Fleet context's
 * action context in a new FleetExecutionContext. The caret and editor arguments are not used.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.ExecutionContextManager
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimEditor

class FleetExecutionContextManager : ExecutionContextManager {
  override fun onCaret(caret: VimCaret, prevContext: ExecutionContext.Editor): ExecutionContext.CaretAndEditor {
    // A context that is not a FleetExecutionContext makes require throw IllegalArgumentException.
    require(prevContext is FleetExecutionContext)
    return FleetExecutionContext(prevContext.context)
  }

  override fun onEditor(editor: VimEditor, prevContext: ExecutionContext?): ExecutionContext.Editor {
    // A null prevContext also fails this check.
    require(prevContext is FleetExecutionContext)
    return FleetExecutionContext(prevContext.context)
  }
}
