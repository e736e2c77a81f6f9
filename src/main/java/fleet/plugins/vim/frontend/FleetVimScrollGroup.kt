/*
 * Carries out Vim scroll commands on an editor that must be a FleetMutableVimEditor; each such
 * method fails require with IllegalArgumentException otherwise. Commands that put a line at the
 * top, middle or bottom pass the raw count to withTargetLineToScrollTo and run a block with the
 * editor as receiver. Page, half-page and line scrolling instead call scrollRelative with a line
 * count and a down flag.
 */
package fleet.plugins.vim.frontend

import andel.editor.EditorScrollKind
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimScrollGroup
import kotlin.math.abs

class FleetVimScrollGroup : VimScrollGroup {
  override fun scrollCurrentLineToDisplayBottom(editor: VimEditor, rawCount: Int, start: Boolean): Boolean {
    require(editor is FleetMutableVimEditor)
    return editor.withTargetLineToScrollTo(rawCount) { line ->
      val text = mutableEditor.document.text
      val scrollLineNumber = line.lineNumber - (editorViewport.linesCount() - 3)
      scrollTo(text.line(scrollLineNumber.coerceIn(0L, text.linesCount() - 1L)))
      // A zero count means none was typed, so the caret stays put; with a count the caret also
      // moves to the target line.
      if (rawCount != 0) moveCaretToLine(line)
      return@withTargetLineToScrollTo true
    }
  }

  override fun scrollCurrentLineToDisplayMiddle(editor: VimEditor, rawCount: Int, start: Boolean): Boolean {
    require(editor is FleetMutableVimEditor)
    return editor.withTargetLineToScrollTo(rawCount) { line ->
      scrollTo(line, EditorScrollKind.Center)
      if (rawCount != 0) moveCaretToLine(line)
      return@withTargetLineToScrollTo true
    }
  }

  override fun scrollCaretIntoView(editor: VimEditor) = TODOUNIT()

  override fun scrollHalfPage(editor: VimEditor, caret: VimCaret, rawCount: Int, down: Boolean): Boolean {
    require(editor is FleetMutableVimEditor)
    val viewportLinesCount = editor.editorViewport.linesCount().toInt()
    // A count is the number of lines to scroll, as in Vim; without one (zero or negative), half the
    // view, rounded down. Example: 41 lines give 20.
    val scrollLineCount = if (rawCount > 0) rawCount else viewportLinesCount / 2
    editor.scrollRelative(scrollLineCount, down)
    return true
  }

  override fun scrollLines(editor: VimEditor, lines: Int): Boolean {
    require(editor is FleetMutableVimEditor)
    // The sign picks the direction and the absolute value the distance, so -3 scrolls up three
    // lines.
    editor.scrollRelative(abs(lines), lines > 0)
    return true
  }

  override fun scrollCurrentLineToDisplayTop(editor: VimEditor, rawCount: Int, start: Boolean): Boolean {
    require(editor is FleetMutableVimEditor)
    return editor.withTargetLineToScrollTo(rawCount) { line ->
      scrollTo(line)
      if (rawCount != 0) moveCaretToLine(line)
      return@withTargetLineToScrollTo true
    }
  }

  override fun scrollFullPage(editor: VimEditor, caret: VimCaret, pages: Int): Boolean {
    assert(pages != 0)
    // Negative pages scroll up by their absolute value.
    return if (pages > 0) scrollFullPageDown(editor, caret, pages)
    else scrollFullPageUp(editor, caret, -pages)
  }

  override fun scrollColumns(editor: VimEditor, columns: Int): Boolean = TODOBOOL()

  override fun scrollCaretColumnToDisplayLeftEdge(vimEditor: VimEditor): Boolean = TODOBOOL()

  override fun scrollCaretColumnToDisplayRightEdge(editor: VimEditor): Boolean = TODOBOOL()

  fun scrollFullPageDown(editor: VimEditor, caret: VimCaret, pages: Int): Boolean {
    require(editor is FleetMutableVimEditor)
    // Scrolling one line fewer than the view keeps one line of the old view on screen; with 40
    // lines and 2 pages this scrolls 78 lines.
    val linesCount = editor.editorViewport.linesCount().toInt() - 1
    editor.scrollRelative(pages * linesCount, true)
    return true
  }

  fun scrollFullPageUp(editor: VimEditor, caret: VimCaret, pages: Int): Boolean {
    require(editor is FleetMutableVimEditor)
    val linesCount = (editor.editorViewport.linesCount().toInt() - 1)
    editor.scrollRelative(pages * linesCount, false)
    return true
  }
}
