// Stand-in for the host IDE's editor (fleet.frontend.editor): the one editor implementation, with carets, undo and view.
package fleet.frontend.editor

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.Document
import andel.editor.DocumentComponent
import andel.editor.EditorCommandType
import andel.editor.EditorLayout
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.MultiCaret
import andel.editor.MutableEditor
import andel.editor.shiftOffset
import andel.operation.Operation
import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupKey
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.document.EditorEntity
import fleet.host.Host

/** The editor of [dbEditor]; a mutable editor of the entity store's editor entity. */
class DbMutableEditor internal constructor(val dbEditor: EditorEntity) : MutableEditor {
  override val document: Document = dbEditor.document.model
  override var multiCaret: MultiCaret = MultiCaret(listOf(Caret(CaretPosition(0))))
    private set
  override val layout = EditorLayout(document)
  override var scrollCommand: EditorScrollCommand? = null
    private set
  /** The document line shown on the first of the viewport's rows. */
  var topLine: Int = 0
    private set

  private class Edit(val from: Long, val removed: String, val inserted: String)
  private class Step(val mergeKey: String?, val edits: MutableList<Edit>, val caretsBefore: List<Caret>, var caretsAfter: List<Caret>)
  private val undoStack = ArrayList<Step>()
  private val redoStack = ArrayList<Step>()
  private var lastStep: Step? = null
  private var commandDepth = 0
  private var commandKey: String? = null
  private var commandCarets: List<Caret> = emptyList()
  private var commandEdits = mutableListOf<Edit>()
  private var replaying = false
  private var changeDepth = 0

  init {
    document.listeners += { op, removed ->
      if (!replaying) {
        val edit = Edit(op.from, removed, op.text)
        if (commandDepth > 0) commandEdits += edit else record(null, mutableListOf(edit), multiCaret.carets)
      }
      setCarets(multiCaret.carets.map { c ->
        val p = c.caretPosition
        c.copy(caretPosition = CaretPosition(shiftOffset(p.offset, op, true), shiftOffset(p.start, op, true), shiftOffset(p.end, op, true)))
      })
    }
  }

  /** The last undo step, while it is still on top of the history and has [mergeKey], so edits under that key join it. */
  private fun openStep(mergeKey: String?): Step? = lastStep?.takeIf { mergeKey != null && it === undoStack.lastOrNull() && it.mergeKey == mergeKey }

  private fun record(mergeKey: String?, edits: MutableList<Edit>, before: List<Caret>) {
    val last = openStep(mergeKey)
    if (last != null) {
      last.edits += edits
      last.caretsAfter = multiCaret.carets
    }
    else {
      lastStep = Step(mergeKey, edits, before, multiCaret.carets).also { undoStack += it }
    }
    redoStack.clear()
  }

  override fun command(type: EditorCommandType, undoKey: UndoGroupKey?, body: () -> Unit) {
    if (commandDepth++ == 0) {
      commandKey = undoKey?.toAttributes()?.get(UndoGroupAttributes.mergeKey)
      commandCarets = multiCaret.carets
      commandEdits = mutableListOf()
    }
    try {
      change { body() }
    }
    finally {
      if (--commandDepth == 0) {
        if (commandEdits.isNotEmpty()) record(commandKey, commandEdits, commandCarets)
        else openStep(commandKey)?.caretsAfter = multiCaret.carets
      }
    }
  }

  internal fun undo() {
    val step = undoStack.removeLastOrNull() ?: return
    replay { step.edits.asReversed().forEach { document.edit(Operation(it.from, it.from + it.inserted.length, it.removed)) } }
    setCarets(step.caretsBefore)
    redoStack += step
  }

  internal fun redo() {
    val step = redoStack.removeLastOrNull() ?: return
    replay { step.edits.forEach { document.edit(Operation(it.from, it.from + it.removed.length, it.inserted)) } }
    setCarets(step.caretsAfter)
    undoStack += step
  }

  private fun replay(body: () -> Unit) {
    replaying = true
    lastStep = null
    try { change { body() } } finally { replaying = false }
  }

  override fun scrollTo(command: EditorScrollCommand) {
    scrollCommand = command
    val line = document.text.lineAtCharOffset(command.fromChar).lineNumber.toInt()
    // This stub assumes a viewport of exactly Host.ROWS rows, both here and where setCarets keeps
    // the primary caret in view, whereas a real editor takes its visible height from its window.
    val top = if (command.y == EditorScrollKind.Center) line - Host.ROWS / 2 else line
    topLine = top.coerceIn(0, (document.text.linesCount().toInt() - 1).coerceAtLeast(0))
  }

  /** The attached editor components, asked in their order. */
  internal fun components(): List<DocumentComponent> =
    lookupImpl(Host.current.db, EditorComponentEntity::editor, dbEditor, EditorComponentEntity::class)
      .map { (it as EditorComponentEntity).asComponent(ChangeScope()) }.sortedBy { it.order }

  /** Sets the carets, each passed through the components' transformCaret; the view follows the primary caret. */
  internal fun setCarets(carets: List<Caret>) {
    val length = document.text.charsCount()
    val components = components()
    val oldOffset = multiCaret.primaryCaret.offset
    multiCaret = MultiCaret(carets.map { c ->
      val p = c.caretPosition
      val clamped = c.copy(caretPosition = CaretPosition(p.offset.coerceIn(0, length), p.start.coerceIn(0, length), p.end.coerceIn(0, length)))
      components.fold(clamped) { acc, component -> component.transformCaret(acc) }
    })
    if (multiCaret.primaryCaret.offset != oldOffset) {
      val line = document.text.lineAtCharOffset(multiCaret.primaryCaret.offset).lineNumber.toInt()
      if (line < topLine) topLine = line else if (line >= topLine + Host.ROWS) topLine = line - Host.ROWS + 1
    }
  }

  /** Runs [body] as one change; when the outermost change ends, every component's onCommit runs. */
  fun change(body: DbMutableEditor.() -> Unit) {
    changeDepth++
    try { body() } finally { changeDepth-- }
    if (changeDepth == 0) {
      document.dropMutationMarkers()
      components().forEach { it.onCommit() }
    }
  }
}
