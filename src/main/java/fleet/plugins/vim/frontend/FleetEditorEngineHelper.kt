/*
 * Answers Vim engine questions about the Fleet editor's layout. Offsets are converted to visual
 * positions through the Fleet mutable editor, and inlays are counted as zero.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.EngineEditorHelper
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimVisualPosition

class FleetEditorEngineHelper : EngineEditorHelper {
  override fun getApproximateScreenWidth(editor: VimEditor): Int {
    return TODOINT()
  }

  override fun pad(editor: VimEditor, context: ExecutionContext, line: Int, to: Int): String {
    return TODOSTRING()
  }

  override fun inlayAwareOffsetToVisualPosition(editor: VimEditor, offset: Int): VimVisualPosition {
    // The cast throws ClassCastException for any editor other than FleetMutableVimEditor. The
    // offset is widened to Long for offsetToVisualPosition.
    return offset.toLong().offsetToVisualPosition((editor as FleetMutableVimEditor).mutableEditor)
  }

  override fun getVisualLineAtTopOfScreen(editor: VimEditor): Int {
    return TODOINT()
  }

  override fun getVisualLineAtBottomOfScreen(editor: VimEditor): Int {
    return TODOINT()
  }

  override fun handleWithReadonlyFragmentModificationHandler(editor: VimEditor, exception: Exception) {
    TODOUNIT()
  }

  override fun amountOfInlaysBeforeVisualPosition(editor: VimEditor, pos: VimVisualPosition): Int {
    // This returns 0 for every position, so the engine never shifts positions to account for
    // inlays.
    return 0
  }
}
