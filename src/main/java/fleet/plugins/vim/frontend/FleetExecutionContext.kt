package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor

import noria.model.ActionContext

class FleetExecutionContext(actionContext: ActionContext): ExecutionContext.CaretAndEditor {
  override fun updateEditor(editor: VimEditor): ExecutionContext {
    TODOUNIT()
    return this
  }

  /**
   * The wrapped action context is tagged with InvokedFromVimDataKey once, at construction.
   */
  override val context: ActionContext = actionContext.replace(InvokedFromVimDataKey, Unit)
}
