/*
 * Computes caret targets for Vim display-row and screen-relative line motions in this editor. Each
 * implemented method first requires the editor and caret to be the Fleet implementations. Row
 * motions look up the soft-wrapped row under the caret in the layout lines cache and return an
 * offset within it. Screen-line motions find a top document line from viewport points, step down
 * from it by a count or by part of the viewport's line count, and clamp to the document's last
 * line.
 */
package fleet.plugins.vim.frontend

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimMotionGroupBase
import com.maddyhome.idea.vim.handler.Motion
import kotlin.math.roundToInt

class FleetVimMotion : VimMotionGroupBase() {
  override fun moveCaretGotoNextTab(editor: VimEditor, context: ExecutionContext, rawCount: Int): Int {
    return TODOINT()
  }

  override fun moveCaretGotoPreviousTab(editor: VimEditor, context: ExecutionContext, rawCount: Int): Int {
    return TODOINT()
  }

  override fun onAppCodeMovement(
    editor: VimEditor,
    caret: VimCaret,
    offset: Int,
    oldOffset: Int,
  ) {
  }

  /**
   * Returns the first offset of the soft-wrapped row that holds the caret, which may lie partway
   * through a longer document line.
   */
  override fun moveCaretToCurrentDisplayLineStart(editor: VimEditor, caret: ImmutableVimCaret): Motion {
    require(editor is FleetMutableVimEditor)
    require(caret is FleetVimCaret)
    val softLine = editor.mutableEditor.layout.linesCache.line(caret.caret.offset)
    return Motion.AbsoluteOffset(
      softLine.from.toInt()
    )
  }

  override fun moveCaretToCurrentDisplayLineStartSkipLeading(editor: VimEditor, caret: ImmutableVimCaret): Int {
    require(editor is FleetMutableVimEditor)
    require(caret is FleetVimCaret)
    val softLine = editor.mutableEditor.layout.linesCache.line(caret.caret.offset)
    val softLineCharSequence = editor.mutableEditor.document.text.charSequence(softLine.from, softLine.to)
    // Index of the first non-whitespace character in the row, or null for a blank row; e.g. row
    // text "  foo" starting at offset 10 gives index 2 and offset 12, while an all-blank row falls
    // back to the row end.
    val column = softLineCharSequence.indexOfFirst { !it.isWhitespace() }.takeIf { it != -1 }
    return column?.let {
      (softLine.from + it).toInt()
    } ?: softLine.to.toInt()
  }

  override fun moveCaretToCurrentDisplayLineMiddle(editor: VimEditor, caret: ImmutableVimCaret): Motion {
    require(editor is FleetMutableVimEditor)
    require(caret is FleetVimCaret)
    val viewportMiddleX = editor.editorViewport.width / 2f
    // Column nearest the viewport's horizontal middle, counted in monospaced character widths;
    // e.g. width 800 and char width 8 give column 50.
    val column = (viewportMiddleX / editor.monospacedFontMetrics.charWidth).roundToInt()
    val softLine = editor.mutableEditor.layout.linesCache.line(caret.caret.offset)
    // Clamped to the last character of the row, so short rows land on their end and an empty row
    // keeps its start.
    val offset = (softLine.from + column).coerceAtMost(softLine.to - 1).coerceAtLeast(softLine.from)
    return Motion.AbsoluteOffset(offset.toInt())
  }

  override fun moveCaretToCurrentDisplayLineEnd(editor: VimEditor, caret: ImmutableVimCaret, allowEnd: Boolean): Motion {
    require(editor is FleetMutableVimEditor)
    require(caret is FleetVimCaret)
    val softLine = editor.mutableEditor.layout.linesCache.line(caret.caret.offset)
    // Targets the row's end offset whatever the value of allowEnd.
    return Motion.AbsoluteOffset(softLine.to.toInt())
  }

  override fun moveCaretToFirstDisplayLine(editor: VimEditor, caret: ImmutableVimCaret, count: Int, normalizeToScreen: Boolean): Int {
    require(editor is FleetMutableVimEditor)
    require(caret is FleetVimCaret)
    val lineHeight = editor.monospacedFontMetrics.effectiveLineHeight

    val text = editor.mutableEditor.document.text
    // Offset at the viewport's top-left corner, which may fall on a line that is only partly
    // scrolled into view.
    val topLineOffset = editor.editorViewport.pointToOffset(
      DpOffset.Zero
    )
    // Magic +1 to turn offset into within line offset
    val presumablyTopLine = text.lineAtCharOffset(
      topLineOffset.offset + 1
    )
    // When the top-left offset has no on-screen point, its line counts as hidden and the next
    // line, if one exists, is used instead.
    val topLine =
      // offsetToPoint is ok as to determine if line is visible
      if (editor.editorViewport.offsetToPoint(topLineOffset.offset) != null) {
        presumablyTopLine
      }
      else {
        presumablyTopLine.next() ?: presumablyTopLine
      }

    // Falls back to the origin when the line start cannot be mapped to a point.
    val topLinePoint = editor.editorViewport.offsetToPoint(topLine.fromChar) ?: DpOffset.Zero

    // Prefer the partially visible top line when enough of it is shown
    val candidate = editor.editorViewport.viewportRect?.let { viewportRect ->
      if (topLinePoint.y - viewportRect.top > (lineHeight * .7f))
        presumablyTopLine.fromChar
      else
        topLine.fromChar
    } ?: topLine.fromChar
    // A count goes down to the count-th line of the view, e.g. 3 gives the third visible line,
    // staying within the view and the document.
    val candidateLineNumber = text.lineAtCharOffset(candidate).lineNumber
    // The last visible line, capped at the document's last line, bounds the count; e.g. a count of
    // 100 in a 40-line view stops at the 40th visible line, and a count of 0 stays on the first.
    val lastLineNumber = (candidateLineNumber + editor.editorViewport.linesCount() - 1).coerceAtMost(text.linesCount() - 1)
    return text.line((candidateLineNumber + count - 1).coerceIn(candidateLineNumber, lastLineNumber)).fromChar.toInt()
  }

  override fun moveCaretToMiddleDisplayLine(editor: VimEditor, caret: ImmutableVimCaret): Int {
    require(editor is FleetMutableVimEditor)
    require(caret is FleetVimCaret)
    val lineHeight = editor.monospacedFontMetrics.effectiveLineHeight
    // Offset one line height below the viewport's top edge, whose document line is taken as the
    // top line.
    val startOffset = editor.editorViewport.pointToOffset(
      DpOffset(
        0.dp,
        lineHeight
      )
    )
    val viewportLinesCount = editor.editorViewport.linesCount().toInt()
    val distanceLineCount = viewportLinesCount / 2
    val text = editor.mutableEditor.document.text
    val topLine = text.lineAtCharOffset(startOffset.offset)

    val middleLineNumber = (topLine.lineNumber + distanceLineCount).coerceAtMost(text.linesCount() - 1)
    val middleLine = text.line(middleLineNumber)

    return middleLine.fromChar.toInt()
  }

  override fun moveCaretToLastDisplayLine(editor: VimEditor, caret: ImmutableVimCaret, count: Int, normalizeToScreen: Boolean): Int {
    require(editor is FleetMutableVimEditor)
    require(caret is FleetVimCaret)
    val lineHeight = editor.monospacedFontMetrics.effectiveLineHeight
    // Same top-line probe as the middle-line motion, one line height below the viewport's top
    // edge.
    val startOffset = editor.editorViewport.pointToOffset(
      DpOffset(
        0.dp,
        lineHeight
      )
    )
    val viewportLinesCount = editor.editorViewport.linesCount().toInt()
    val distanceLineCount = viewportLinesCount - 1
    val text = editor.mutableEditor.document.text
    val topLine = text.lineAtCharOffset(startOffset.offset)

    // Clamped to the document's last line when the view reaches past the end; the count step then
    // stays between the top line and this line, so a count of 0 still gives this line.
    val endLineNumber = (topLine.lineNumber + distanceLineCount).coerceAtMost(text.linesCount() - 1)
    // A count goes up to the count-th line from the bottom, e.g. 3 gives the third from last.
    val endLine = text.line((endLineNumber - count + 1).coerceIn(topLine.lineNumber, endLineNumber))

    return endLine.fromChar.toInt()
  }
}
