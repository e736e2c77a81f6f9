/*
 * Adapts an editor caret to the Vim engine's caret interface. Each wrapper holds one immutable
 * caret value, so its reads show the caret as it was when wrapped. Moves push a changed copy into
 * the mutable editor through moveCarets, and most of them do it inside a navigation command tied
 * to the editor's current undo group key. The selection start lives outside the wrapper in a map
 * keyed by caret id. Equality and hashing also go by caret id, so all wrappers of one caret share
 * that value and compare equal.
 */
package fleet.plugins.vim.frontend

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.dropSelection
import andel.editor.moveCarets
import com.maddyhome.idea.vim.api.BufferPosition
import com.maddyhome.idea.vim.api.CaretRegisterStorage
import com.maddyhome.idea.vim.api.LocalMarkStorage
import com.maddyhome.idea.vim.api.SelectionInfo
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimCaretBase
import com.maddyhome.idea.vim.api.VimVisualPosition
import com.maddyhome.idea.vim.common.EditorLine
import com.maddyhome.idea.vim.common.LiveRange
import com.maddyhome.idea.vim.common.Offset
import com.maddyhome.idea.vim.common.offset
import com.maddyhome.idea.vim.group.visual.VisualChange
import com.maddyhome.idea.vim.group.visual.vimLeadSelectionOffset
import com.maddyhome.idea.vim.state.mode.inSelectMode
import com.maddyhome.idea.vim.state.mode.inVisualMode
import com.maddyhome.idea.vim.state.mode.SelectionType
import noria.model.components.editor.offsetToVCol

// One per caret id, since each wrapper is a snapshot
private val _vimSelectionStart = HashMap<Long, Int>()

class FleetVimCaret(
    val caret: Caret,
    override val editor: FleetMutableVimEditor
) : VimCaretBase() {
    private val mutableEditor: MutableEditor = editor.mutableEditor

    override val isValid: Boolean
        get() = true

    // Starts with no stored start or end and a character-wise type.
    override var lastSelectionInfo: SelectionInfo = SelectionInfo(null, null, SelectionType.CHARACTER_WISE)
    override val markStorage: LocalMarkStorage = LocalMarkStorage(this)
    override val registerStorage: CaretRegisterStorage = FleetVimCaretRegisterStorage(this)
    // Built at construction as an empty range at the caret's current offset.
    override var vimInsertStart: LiveRange = editor.createLiveMarker(offset, offset)

    override var vimSelectionStart: Int
        get() {
            // The start is seeded on first read. With nothing stored, the lead selection offset is
            // saved and returned, so later reads stay fixed while the lead moves. The backing
            // map is file-level and keyed by caret id, so every wrapper of a caret shares its value.
            val selectionStart = _vimSelectionStart[caret.caretId]
            if (selectionStart == null) {
                vimSelectionStart = vimLeadSelectionOffset
                return vimLeadSelectionOffset
            }
            return selectionStart
        }
        set(value) {
            _vimSelectionStart[caret.caretId] = value
        }

    // The editor's offset is a Long and is narrowed to Int here.
    override val offset: Offset
        get() = caret.offset.toInt().offset

    override var vimLastVisualOperatorRange: VisualChange?
        get() {
            TODOUNIT()
            return null
        }
        set(value) {
        }

    override val bufferPosition: BufferPosition
        get() = caret.offset.offsetToBufferPosition(mutableEditor)

    override fun getVimLine(): Int {
        TODOUNIT()
        return 0
    }

    override val line: EditorLine.Pointer get() {
        val textLine = mutableEditor.document.text.lineAtCharOffset(caret.offset)
        return EditorLine.Pointer(textLine.lineNumber.toInt())
    }

    override val isPrimary: Boolean get() {
        // Ids are compared rather than caret values, because this wrapper's caret may be an older
        // copy of the primary caret.
        return mutableEditor.multiCaret.primaryCaret.caretId == caret.caretId
    }

    // Dropping the entry makes the next read of vimSelectionStart seed itself again from the lead
    // selection offset.
    override fun vimSelectionStartClear() {
        _vimSelectionStart.remove(caret.caretId)
    }
    override var vimLastColumn: Int
        get() {
            val text = mutableEditor.document.text
            val textLine = text.lineAtCharOffset(caret.offset)
            val chars = textLine.asCharSequence()
            // The column counts graphemes, not chars, from the line start to the caret. For
            // example, a caret at offset 12 on a line starting at 10 counts the graphemes in the
            // first 2 chars.
            return chars.graphemeCount(0, (caret.offset - textLine.fromChar).toInt())
        }
        set(value) {
            // The column is scaled to a pixel vCol by the monospaced char width, so column 4 with
            // width 8 gives vCol 32. Unlike the move methods, this runs outside an editor command.
            moveCarets(mutableEditor, listOf(caret.copy(vCol = value * editor.monospacedFontMetrics.charWidth)))
        }

    override fun resetLastColumn() {
        // A null vCol lets the next vertical move take its column from the caret's current
        // position.
        moveCarets(mutableEditor, listOf(caret.copy(vCol = null)))
    }

    override val visualLineStart: Int
        get() {
            TODOUNIT()
            return 0
        }

    override val visualPosition: VimVisualPosition
        get() {
            val text = mutableEditor.document.text
            val textLine = text.lineAtCharOffset(caret.offset)
            val chars = textLine.asCharSequence()
            // The line comes from the document text, and the column uses the same grapheme count
            // as vimLastColumn.
            return VimVisualPosition(
                line = textLine.lineNumber.toInt(),
                column = chars.graphemeCount(0, caret.offset.toInt() - textLine.fromChar.toInt())
            )
        }

    override val selectionEnd: Int
        get() = caret.selection.end.toInt()
    override val selectionStart: Int
        get() = caret.selection.start.toInt()

    override fun hasSelection(): Boolean {
        return caret.hasSelection()
    }

    override fun moveToOffsetNative(offset: Int) {
        // Outside visual and select mode the caret collapses to the new offset. Inside them, the
        // selection end opposite the caret stays fixed as the anchor. For example, a selection of
        // 5..10 with the caret at 10, moved to 3, gives a caret at 3 and a selection of 3..5.
        val newCaretPosition = when {
            !editor.inVisualMode && !editor.inSelectMode -> CaretPosition(offset.toLong())
            else -> {
                // The caret must sit on one end of its selection. Otherwise this throws.
                val selectionAnchor = when (caret.offset) {
                    caret.selection.start -> caret.selection.end
                    caret.selection.end -> caret.selection.start
                    else -> error("Caret unexpectedly positioned neither at the start nor at the end of the selection")
                }
                val (selectionStart, selectionEnd) = listOf(selectionAnchor, offset.toLong()).sorted()
                CaretPosition(offset.toLong(), selectionStart, selectionEnd)
            }
        }
        // The vCol is taken from the layout for the new offset, so later vertical moves keep this
        // column.
        val vCol = offsetToVCol(mutableEditor.layout, mutableEditor.document.text, offset.toLong(), hint = null)

        mutableEditor.command(EditorCommandType.NAVIGATION, editor.currentUndoGroupKey) {
            moveCarets(mutableEditor, listOf(
                caret.move(
                    caretPosition = newCaretPosition,
                    vCol = vCol
                )
            ))
        }
    }


    // This wrapper keeps the old caret, so callers must use the returned wrapper to see the new
    // position.
    override fun moveToInlayAwareOffset(newOffset: Int): VimCaret {
        val newCaret = caret.move(CaretPosition(newOffset.toLong()), offsetToVCol(mutableEditor.layout, mutableEditor.document.text, newOffset.toLong(), hint = null))
        mutableEditor.command(EditorCommandType.NAVIGATION, editor.currentUndoGroupKey) {
            moveCarets(mutableEditor, listOf(newCaret))
        }
        return FleetVimCaret(newCaret, editor)
    }

    override fun moveToBufferPosition(position: BufferPosition) {
        val text = mutableEditor.document.text
        // The column is added to the line start as it is, without being checked against the line's
        // length.
        val innerOffset = text.lines().lineStartOffset(position.line) + position.column
        val vCol = offsetToVCol(mutableEditor.layout, text, innerOffset, hint = null)
        mutableEditor.command(EditorCommandType.NAVIGATION, editor.currentUndoGroupKey) {
            moveCarets(mutableEditor, listOf(
                caret.move(
                    caretPosition = CaretPosition(offset = innerOffset.toLong()),
                    vCol = vCol
                )
            ))
        }
    }

    override fun moveToVisualPosition(position: VimVisualPosition) {
        TODOUNIT()
    }

    override fun setVimLastColumnAndGetCaret(col: Int): VimCaret {
        // The column gets the same char-width scaling as the vimLastColumn setter. A new wrapper
        // is returned because this one still holds the old caret.
        val newCaret = caret.copy(vCol = col * editor.monospacedFontMetrics.charWidth)

        moveCarets(mutableEditor, carets = listOf(newCaret))

        return FleetVimCaret(newCaret, editor)
    }

    override fun removeSelection() {
        dropSelection(mutableEditor, caret)
    }

    override fun setSelection(start: Offset, end: Offset) {
        // The caret keeps its offset if it lies within start..end and is otherwise pulled to the
        // nearer end. For example, a caret at 20 with a selection of 5..10 lands on 10. The start
        // must not exceed the end, or coerceIn throws.
        val caretOffset = offset.point.coerceIn(start.point, end.point)
        moveCarets(mutableEditor, carets = listOf(
            caret.move(
                caretPosition = CaretPosition(offset = caretOffset.toLong(), start = start.point.toLong(), end = end.point.toLong())
            )
        ))
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is FleetVimCaret && this.caret.caretId == other.caret.caretId)
    }

    override fun hashCode(): Int {
        return caret.caretId.hashCode()
    }
}
