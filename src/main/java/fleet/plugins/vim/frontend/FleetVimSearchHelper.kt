/*
 * Supplies editor-specific search hooks on top of the Vim engine's search helper base. The
 * method-boundary and misspelled-word searches return -1 to their callers, whatever the count.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimSearchHelperBase
import fleet.util.logging.KLoggers

class FleetVimSearchHelper: VimSearchHelperBase() {
  companion object {
    /**
     * Built through lazy on first access and shared by every instance.
     */
    val logger by lazy { KLoggers.logger(FleetVimSearchHelper::class) }
  }
  override fun findMethodEnd(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Int {
    TODOUNIT()
    return -1
  }

  override fun findMethodStart(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Int {
    TODOUNIT()
    return -1
  }

  override fun findMisspelledWord(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Int {
    TODOUNIT()
    return -1 // TODO Support spellchecking
  }
}
