// Stand-in for the host IDE's editor model (andel.editor): documents, carets, commands, layout and scrolling.
package andel.editor

import andel.operation.Operation
import andel.text.Text
import andel.text.TextRange
import andel.undo.UndoGroupKey
import fleet.frontend.editor.DbMutableEditor

enum class AnchorLifetime { MUTATION }
enum class EditorCommandType { EDIT, NAVIGATION }
enum class EditorScrollKind { Exact, Center }

data class EditorScrollCommand(
  val fromChar: Long, val toChar: Long, val x: EditorScrollKind, val y: EditorScrollKind, val snapping: Boolean, val timestamp: Long,
)

/** The caret's [offset] and its selection [start]..[end] (empty when both equal the offset). */
data class CaretPosition(val offset: Long, val start: Long = offset, val end: Long = offset) {
  /** Moves to [offset]; with [select] the selection grows from the end the caret is not on. */
  fun move(offset: Long, select: Boolean): CaretPosition {
    if (!select) return CaretPosition(offset)
    val anchor = if (this.offset == start) end else start
    return CaretPosition(offset, minOf(anchor, offset), maxOf(anchor, offset))
  }
}

data class Caret(val caretPosition: CaretPosition, val vCol: Float? = null, val caretId: Long = 1) {
  val position: CaretPosition get() = caretPosition
  val offset: Long get() = caretPosition.offset
  val selection: TextRange get() = TextRange(caretPosition.start, caretPosition.end)
  fun hasSelection(): Boolean = caretPosition.start != caretPosition.end
  fun move(caretPosition: CaretPosition, vCol: Float? = null): Caret = copy(caretPosition = caretPosition, vCol = vCol)
}

class MultiCaret(val carets: List<Caret>) {
  val primaryCaret: Caret get() = carets.first()
}

class RangeMarker internal constructor(internal var start: Long, internal var end: Long) {
  internal var alive = true
}

/** Where a position ends up after [op]: before the range it stays, after it shifts; [right] decides at an insertion point. */
internal fun shiftOffset(p: Long, op: Operation, right: Boolean): Long = when {
  p < op.from -> p
  p > op.to -> p + op.text.length - (op.to - op.from)
  op.from == op.to -> if (right) p + op.text.length else p
  p == op.to -> op.from + op.text.length
  else -> op.from
}

class Document(initialText: String) {
  var text: Text = Text(initialText)
    private set
  private val markers = mutableListOf<RangeMarker>()
  internal val listeners = mutableListOf<(Operation, String) -> Unit>()

  fun createRangeMarker(start: Int, end: Int, lifetime: AnchorLifetime): RangeMarker =
    RangeMarker(start.toLong(), end.toLong()).also { markers += it }

  /** Null once the marker is gone: a MUTATION marker goes when the change it was made in is committed. */
  fun resolveRangeMarker(marker: RangeMarker): TextRange? = if (marker.alive) TextRange(marker.start, marker.end) else null

  internal fun dropMutationMarkers() {
    markers.forEach { it.alive = false }
    markers.clear()
  }

  fun edit(operation: Operation) {
    val old = text.toString()
    require(operation.from in 0..operation.to && operation.to <= old.length) { "Edit ${operation.from}..${operation.to} outside 0..${old.length}" }
    val removed = old.substring(operation.from.toInt(), operation.to.toInt())
    text = Text(old.substring(0, operation.from.toInt()) + operation.text + old.substring(operation.to.toInt()))
    for (m in markers) {
      m.start = shiftOffset(m.start, operation, false)
      m.end = shiftOffset(m.end, operation, true)
    }
    listeners.forEach { it(operation, removed) }
  }
}

fun Document.replaceRange(range: TextRange, text: String) = edit(Operation(range.start, range.end, text))

/** A display line; no wrapping, so it is the hard line, with [to] one past its line break. */
class SoftLine(val from: Long, val to: Long)

class LinesCache internal constructor(private val text: Text) {
  fun line(offset: Long): SoftLine = text.lineAtCharOffset(offset).let { SoftLine(it.fromChar, it.next()?.fromChar ?: it.toChar) }
}

class EditorLayout internal constructor(private val document: Document) {
  val linesCache: LinesCache get() = LinesCache(document.text)
}

interface Editor {
  val document: Document
  val multiCaret: MultiCaret
  val layout: EditorLayout
  val scrollCommand: EditorScrollCommand?
}

interface MutableEditor : Editor {
  /** Runs [body]; its edits go into the undo history under [undoKey]. */
  fun command(type: EditorCommandType, undoKey: UndoGroupKey?, body: () -> Unit)
  fun scrollTo(command: EditorScrollCommand)
}

private val MutableEditor.db: DbMutableEditor get() = this as DbMutableEditor

/** Replaces the carets with the same ids by [carets]. */
fun moveCarets(editor: MutableEditor, carets: List<Caret>) {
  val byId = carets.associateBy { it.caretId }
  val old = editor.multiCaret.carets
  editor.db.setCarets(old.map { byId[it.caretId] ?: it } + carets.filter { c -> old.none { it.caretId == c.caretId } })
}

@JvmName("moveCaretsOf")
fun MutableEditor.moveCarets(carets: List<Caret>) = moveCarets(this, carets)

fun MutableEditor.dropMultiCaret() = db.setCarets(listOf(multiCaret.primaryCaret))

fun dropSelection(editor: MutableEditor, caret: Caret) {
  val current = editor.multiCaret.carets.firstOrNull { it.caretId == caret.caretId } ?: caret
  moveCarets(editor, listOf(current.copy(caretPosition = CaretPosition(current.offset))))
}

/** Stand-in component that the host asks for caret changes and tells of each committed change. */
interface DocumentComponent {
  val order: Int
  fun transformCaret(caret: Caret): Caret
  fun onCommit()
}
