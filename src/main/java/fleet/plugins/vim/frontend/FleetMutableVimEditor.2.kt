package fleet.plugins.vim.frontend

import andel.editor.CaretPosition
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.MutableEditor
import andel.editor.dropMultiCaret
import andel.editor.moveCarets
import andel.text.TextLine

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import fleet.frontend.editor.edit
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.withEntities

import kotlinx.coroutines.Deferred

internal fun FleetMutableVimEditor.scheduleEdit(f: MutableEditor.() -> Unit): Deferred<Unit> =
    pluginScope.saga {
        withEntities(editorEntity) {
            change {
                editorEntity.edit { f() }
            }
        }
    }

internal fun FleetMutableVimEditor.moveCaretToLine(line: TextLine, preserveColumn: Boolean = true) {
    val caret = currentCaret() as FleetVimCaret
    val carentLine = mutableEditor.document.text.lineAtCharOffset(caret.caret.offset)
    // col offset in grapheme
    val column =
        if (preserveColumn)
            // The column is counted in graphemes, so a multi-char cluster moves the caret by one
            // column.
            carentLine.asCharSequence().graphemeCount(0, (caret.caret.offset - carentLine.fromChar).toInt())
        else
            0

    val carentnewOffset = line.fromChar + line.asCharSequence().graphemeOffset(column)
    // On a shorter target line the caret lands at its end.
    val newOffset = carentnewOffset.coerceAtMost(line.toChar)
    // The edit runs later in a saga, so the caret keeps its old offset until then.
    scheduleEdit {
        dropMultiCaret()
        moveCarets(listOf(caret.caret.copy(caretPosition = CaretPosition(newOffset))))
    }
}

internal fun FleetMutableVimEditor.scrollTo(line: TextLine, yKind: EditorScrollKind = EditorScrollKind.Exact) {
    // The timestamp is one more than the current scroll command's, so each new command carries a
    // larger timestamp than the previous one.
    mutableEditor.scrollTo(
        EditorScrollCommand(
        fromChar = line.fromChar,
        toChar = line.toChar,
        x = andel.editor.EditorScrollKind.Exact,
        y = yKind,
        snapping = true,
        timestamp = (mutableEditor.scrollCommand?.timestamp ?: 0L) + 1L
    )
    )
}

internal fun FleetMutableVimEditor.withTargetLineToScrollTo(
    rawCount: Int,
    f: FleetMutableVimEditor.(TextLine) -> Boolean
): Boolean {
    val text = mutableEditor.document.text
    val count = rawCount.coerceAtMost(text.linesCount().toInt() - 1)
    val caret = currentCaret() as FleetVimCaret
    val carentLine = text.lineAtCharOffset(caret.caret.offset)
    // A count of 0 keeps the caret's line; otherwise count is a 1-based line number, so 5 selects
    // line index 4.
    val targetLine = if (count == 0) carentLine else text.line(count - 1)
    return f(targetLine)
}

internal fun FleetMutableVimEditor.scrollRelative(count: Int, down: Boolean) {
    val halfLineHeight = with(monospacedFontMetrics) {
        effectiveLineHeight / 2
    }
    val viewportTopRight = DpOffset(
        0.dp,
        halfLineHeight
    )
    val startOffset = editorViewport.pointToOffset(viewportTopRight)
    val text = mutableEditor.document.text
    val line = text.lineAtCharOffset(startOffset.offset)
    // The extra 1 counts from the line found by the half-line probe: with that line at 10, count 3
    // down targets 14 and up targets 8, clamped to the document.
    val offset = 1 + if (down) count else -count
    val targetLine = text.line(
        (line.lineNumber + offset).coerceIn(
            0,
            text.linesCount() - 1
        )
    )

    scrollTo(targetLine)

    val caret = currentCaret() as FleetVimCaret
    if (down) {
        if (caret.caret.offset < targetLine.fromChar)
            moveCaretToLine(targetLine, false)
    } else {
        // keep the caret above the lowest line counted from the new top line
        val bottomLine = text.line(
            (targetLine.lineNumber + editorViewport.linesCount() - 2).coerceAtMost(
                text.linesCount() - 1
            )
        )
        if (caret.caret.offset > bottomLine.toChar)
            moveCaretToLine(bottomLine, false)
    }
}
