/*
 * Maps Vim window commands onto editor split actions for a layout of at most two splits. Each
 * method requires a FleetExecutionContext and throws IllegalArgumentException otherwise. It then
 * performs a FleetActionIds action through that context's inner context, and the class keeps no
 * state of its own. Cycling reads the split panel's activeIndex to choose the other split, while
 * numbered and directional moves pick a split directly.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.group.VimWindowGroup
import fleet.frontend.actions.getSplitPanelEntity
import noria.model.FleetActionIds
import noria.model.performAction

class FleetVimWindowGroup: VimWindowGroup {
  override fun selectNextWindow(context: ExecutionContext) {
    require(context is FleetExecutionContext)
    val actions = arrayOf(FleetActionIds.FocusFirstSplit.id, FleetActionIds.FocusSecondSplit.id)
    val split = context.context.getSplitPanelEntity()
    val active = split.activeIndex
    // With two splits, (active + 1) % 2 toggles: active 0 gives index 1, which is
    // FocusSecondSplit, and active 1 gives index 0, which is FocusFirstSplit.
    context.context.performAction(actions[(active + 1) % 2])
  }

  override fun selectPreviousWindow(context: ExecutionContext) {
    require(context is FleetExecutionContext)
    val actions = arrayOf(FleetActionIds.FocusFirstSplit.id, FleetActionIds.FocusSecondSplit.id)
    val split = context.context.getSplitPanelEntity()
    val active = split.activeIndex
    // This uses the same formula as selectNextWindow, because with only two splits the previous
    // window is also the other one.
    context.context.performAction(actions[(active + 1) % 2])
  }

  /**
   * Windows are numbered from 1; a number past the second split focuses the second, as Vim goes to
   * the last window.
   */
  override fun selectWindow(context: ExecutionContext, index: Int) {
    require(context is FleetExecutionContext)
    val actions = arrayOf(FleetActionIds.FocusFirstSplit.id, FleetActionIds.FocusSecondSplit.id)
    // Index 1 gives 0, the first split; index 5 gives 4, which is coerced to 1, the second split;
    // an index of 0 or below coerces to 0.
    context.context.performAction(actions[(index - 1).coerceIn(0, 1)])
  }

  override fun selectWindowInRow(caret: VimCaret, context: ExecutionContext, relativePosition: Int, vertical: Boolean) {
    require(context is FleetExecutionContext)
    // Only the sign matters: a negative position focuses the first split, and zero or a positive
    // position focuses the second.
    if (relativePosition < 0) {
      context.context.performAction(FleetActionIds.FocusFirstSplit.id)
    } else {
      context.context.performAction(FleetActionIds.FocusSecondSplit.id)
    }
  }

  override fun splitWindowVertical(context: ExecutionContext, filename: String) {
    require(context is FleetExecutionContext)
    context.context.performAction(FleetActionIds.SplitRight.id)
  }

  override fun splitWindowHorizontal(context: ExecutionContext, filename: String) {
    require(context is FleetExecutionContext)
    context.context.performAction(FleetActionIds.SplitDown.id)
  }

  override fun closeCurrentWindow(context: ExecutionContext) {
    require(context is FleetExecutionContext)
    context.context.performAction(FleetActionIds.Unsplit.id)
  }

  override fun closeAllExceptCurrent(context: ExecutionContext) {
    require(context is FleetExecutionContext)
    context.context.performAction(FleetActionIds.Unsplit.id)
  }

  override fun closeAll(context: ExecutionContext) {
    require(context is FleetExecutionContext)
    TODOUNIT()
  }
}
