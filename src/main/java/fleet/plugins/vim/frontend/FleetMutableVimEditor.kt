/*
 * Adapts a Fleet editor (its document, multi-caret, layout and viewport) to the Vim engine's
 * MutableVimEditor interface, and adds helpers that move the caret and scroll by lines. Reads go
 * straight to the document text and the layout line cache. Each text edit runs in
 * mutableEditor.command under currentUndoGroupKey, so edits share whatever undo group
 * updateCurrentUndoGroupKeyIfNecessary last chose. Carets are wrapped in fresh FleetVimCaret
 * objects on every call. scrollRelative scrolls at once; when the caret leaves the new view,
 * moveCaretToLine hands the caret move to scheduleEdit, which runs it later as a saga inside a
 * kernel change.
 */
package fleet.plugins.vim.frontend

import andel.editor.AnchorLifetime
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.replaceRange
import andel.operation.Operation
import com.jetbrains.rhizomedb.takeIfExists
import com.maddyhome.idea.vim.api.BufferPosition
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.LineDeleteShift
import com.maddyhome.idea.vim.api.MutableVimEditor
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimCaretListener
import com.maddyhome.idea.vim.api.VimDocument
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimFoldRegion
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.api.VimScrollingModel
import com.maddyhome.idea.vim.api.VimSelectionModel
import com.maddyhome.idea.vim.api.VimVisualPosition
import com.maddyhome.idea.vim.api.VirtualFile
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.common.EditorLine
import com.maddyhome.idea.vim.common.Graphemes
import com.maddyhome.idea.vim.common.LiveRange
import com.maddyhome.idea.vim.common.Offset
import com.maddyhome.idea.vim.common.Pointer
import com.maddyhome.idea.vim.common.TextRange
import com.maddyhome.idea.vim.common.offset
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.state.mode.inBlockSelection
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType
import fleet.common.document.documentFileEntity
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import noria.ui.components.editor.IEditorViewport
import noria.ui.components.editor.MonospacedFontMetrics
import kotlin.math.max
import kotlin.math.min
import andel.editor.CaretPosition
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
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

/**
 * Holds the Fleet handles that every Vim API call is served from; stateMachine is visible only
 * inside this module.
 */
class FleetMutableVimEditor(
  val pluginScope: PluginScope,
  val editorEntity: EditorEntity,
  val editorViewport: IEditorViewport,
  val monospacedFontMetrics: MonospacedFontMetrics,
  val mutableEditor: MutableEditor,
  internal val stateMachine: VimStateMachine,
) : MutableVimEditor {
  override var vimChangeActionSwitchMode: Mode? = null

  /**
   * Starts from the editor entity's latest undo group key, so the first Vim edits join that group,
   * or from a null-keyed group when the entity has none; only this class can reassign it.
   */
  var currentUndoGroupKey: FleetVimUndoGroupKey = editorEntity.latestUndoGroupKey ?: FleetVimUndoGroupKey(null)
    private set

  /**
   * Reads the mode through VimStateMachine.getInstance(this), not through the stateMachine field.
   * In INSERT or any VISUAL mode the key stays, so every edit made while typing or selecting
   * undoes as one group. In any other mode each call starts a new group keyed by groupId.
   */
  fun updateCurrentUndoGroupKeyIfNecessary(groupId:Any?) {
    val state = VimStateMachine.getInstance(this)
    if (state.mode == Mode.INSERT || state.mode is Mode.VISUAL) {
      // keep the current undo group while inserting or in visual mode
    } else {
      currentUndoGroupKey = FleetVimUndoGroupKey(groupId)
    }
  }

  override fun addCaretListener(listener: VimCaretListener) {

  }

  override fun addLine(atPosition: EditorLine.Offset): EditorLine.Pointer? {
    TODOUNIT()
    return null
  }

  /**
   * Wraps each native caret in a new FleetVimCaret on every call, so wrappers from separate calls
   * are distinct objects; match carets by caretId, as findLastVersionOfCaret does.
   */
  override fun carets(): List<VimCaret> = mutableEditor.multiCaret.carets.map{
    FleetVimCaret(it, this)
  }

  override fun charAt(offset: Pointer): Char {
    return mutableEditor.document.text.charSequence()[offset.point]
  }

  /**
   * The indent is made of spaces only, one per unit: size 4 gives "    ".
   */
  override fun createIndentBySize(size: Int): String {
    return " ".repeat(size)
  }

  /**
   * Both carets must be FleetVimCaret or the casts throw. singleOrNull yields null when no current
   * caret, or more than one, has the given caretId, for example once that caret is gone.
   */
  override fun <T : ImmutableVimCaret> findLastVersionOfCaret(caret: T): T? {
    val resolve = carets().singleOrNull { it as FleetVimCaret
      it.caret.caretId == (caret as FleetVimCaret).caret.caretId
    }
    return if(resolve is ImmutableVimCaret) resolve as T else null

  }

  /**
   * Each read of startOffset resolves the MUTATION-lifetime marker against the current document,
   * so the start follows later edits; checkNotNull throws IllegalStateException once the marker no
   * longer resolves.
   */
  override fun createLiveMarker(start: Offset, end: Offset): LiveRange {
    val rangeMarker =
      mutableEditor.document.createRangeMarker(start.point, end.point, AnchorLifetime.MUTATION)
    return object : LiveRange {
      override val startOffset: Offset
        get() =
          Offset(checkNotNull(mutableEditor.document.resolveRangeMarker(rangeMarker)).start.toInt())
    }
  }

  /**
   * Returns the same primary caret that primaryCaret() wraps.
   */
  override fun currentCaret(): VimCaret {
    return FleetVimCaret(mutableEditor.multiCaret.primaryCaret, this)
  }

  /**
   * Replacing the range with "" removes it, as one EDIT command in the current undo group.
   */
  override fun deleteString(range: TextRange) {
    mutableEditor.command(EditorCommandType.EDIT, currentUndoGroupKey) {
      mutableEditor.document.replaceRange(
        andel.text.TextRange(range.startOffset.toLong(), range.endOffset.toLong()), ""
      )
    }
  }

  override fun exitInsertMode(
    context: ExecutionContext,
    operatorArguments: OperatorArguments,
  ) {
    injector.changeGroup
      .processEscape(this, context, operatorArguments)
  }

  override fun exitSelectModeNative(adjustCaret: Boolean) {
    TODOUNIT()
  }

  /**
   * takeIfExists makes a deleted editor entity yield null rather than fail; path segments are
   * joined with joinToString's default ", " separator.
   */
  override val path: String?
    get() = editorEntity.takeIfExists()?.document?.documentFileEntity?.fileAddress?.path?.joinToString()

  override fun extractProtocol(): String? {
    return null
  }

  /**
   * Counts chars, not bytes.
   */
  override fun fileSize(): Long {
    return mutableEditor.document.text.charsCount()
  }

  /**
   * Block selection raises IllegalStateException. Otherwise carets are visited in the order the
   * multi-caret lists them.
   */
  override fun forEachCaret(action: (VimCaret) -> Unit) {
    if (this.inBlockSelection) {
      throw IllegalStateException("Block submode is not yet supported")
    } else {
      forEachNativeCaret(action, false)
    }
  }

  override fun forEachNativeCaret(
    action: (VimCaret) -> Unit,
    reverse: Boolean,
  ) {
    // asReversed is a reversed view of the same list, not a sorted copy.
    val carets = mutableEditor.multiCaret.carets.let {
      if (reverse) it.asReversed() else it
    }
    carets.forEach {
      action(FleetVimCaret(it, this))
    }
  }

  override fun getFoldRegionAtOffset(offset: Int): VimFoldRegion? {
    return null
  }

  /**
   * Uses the soft line that holds the hard line's end. With the hard line ending at 20 and that
   * soft line ending at 21, this gives max(20, 20) = 20; a soft line ending at 25 would give 24,
   * capped at the document length.
   */
  override fun getLineEndOffset(line: Int): Int {
    val hardLine = mutableEditor.document.text.line(line.toLong())
    val softLine = mutableEditor.layout.linesCache.line(hardLine.toChar)
    // the last visible offset in Fleet cannot be at the virtual whitespace region
    // (End after the new line on this line)
    // In Vim the cursor next offset can move to the new line
    // this is why we have to coerce the cursor to be at most the last visible offset
    return max(hardLine.toChar, softLine.to - 1).coerceAtMost(mutableEditor.document.text.charsCount()).toInt()
  }

  override fun getLineRange(line: EditorLine.Pointer): Pair<Offset, Offset> {
    TODOUNIT()
    return Pair(0.offset, 0.offset)
  }

  override fun getLineStartOffset(line: Int): Int{
    val hardLine = mutableEditor.document.text.line(line.toLong())
    val softLine = mutableEditor.layout.linesCache.line(hardLine.fromChar)
    return min(hardLine.fromChar, softLine.from).toInt()
  }

  override fun getLineText(line: Int): String {
    return TODOSTRING()
  }

  override val scrollingModel: VimScrollingModel
    get() {
      TODO("Not yet implemented")
    }
  override val selectionModel: VimSelectionModel
    get(){
      TODOUNIT()
      return FleetVimSelectionModel()
    }

  override val virtualFile: VirtualFile?
    get() {
      TODOUNIT()
      return null
    }

  override fun hasUnsavedChanges(): Boolean {
    return TODOBOOL()
  }

  /**
   * Measured on the document line in chars, not per soft-wrapped row: a line spanning 40..52 gives
   * 12.
   */
  override fun getLastVisualLineColumnNumber(line: Int): Int {
    val lines = mutableEditor.document.text.lines()
    return (lines.lineEndOffset(line) - lines.lineStartOffset(line)).toInt()
  }

  /**
   * Operation.insertAt also receives the current document length, so the operation is built
   * against the text as it is now; it runs as one EDIT command in the current undo group.
   */
  override fun insertText(atPosition: Offset, text: CharSequence) {
    mutableEditor.command(EditorCommandType.EDIT, currentUndoGroupKey) {
      mutableEditor.document.edit(
        Operation.insertAt(
          atPosition.point, text.toString(), mutableEditor.document.text.charsCount()
        )
      )
    }
  }

  /**
   * Replaces start..end with newString in a single EDIT command, so undo restores the old text in
   * one step.
   */
  override fun replaceString(start: Int, end: Int, newString: String) {
    mutableEditor.command(EditorCommandType.EDIT, currentUndoGroupKey) {
      mutableEditor.document.replaceRange(andel.text.TextRange(start.toLong(), end.toLong()), newString)
    }
  }

  override fun isDisposed(): Boolean {
    return TODOBOOL()
  }

  override fun isDocumentWritable(): Boolean {
    return TODOBOOL()
  }

  override fun isInForEachCaretScope(): Boolean {
    TODOBOOL()
    return false
  }

  override fun isOneLineMode(): Boolean {
    return false
  }

  override fun isTemplateActive(): Boolean {
    return TODOBOOL()
  }

  override fun isWritable(): Boolean {
    return true
  }

  /**
   * Gives the same wrappers as carets().
   */
  override fun nativeCarets(): List<VimCaret> = carets()

  override fun nativeLineCount(): Int {
    return mutableEditor.document.text.linesCount().toInt()
  }

  override fun offsetToVisualPosition(offset: Int): VimVisualPosition {
    return offset.toLong().offsetToVisualPosition(mutableEditor)
  }

  override fun primaryCaret(): VimCaret {
    return FleetVimCaret(mutableEditor.multiCaret.primaryCaret, this)
  }

  override fun removeCaret(caret: VimCaret) {
    TODOUNIT()
  }

  override fun removeCaretListener(listener: VimCaretListener) {
  }

  override fun removeSecondaryCarets() {
    TODOUNIT()
  }

  override fun removeSelection() {
    TODOUNIT()
  }

  override fun search(
    pair: Pair<Offset, Offset>,
    editor: VimEditor,
    shiftType: LineDeleteShift,
  ): Pair<Pair<Offset, Offset>, LineDeleteShift>? {
    TODOUNIT()
    return Pair(pair, shiftType)
  }

  override fun startGuardedBlockChecking() {
  }

  override fun stopGuardedBlockChecking() {
  }

  override fun text(): CharSequence {
    return mutableEditor.document.text.charSequence()
  }

  override fun offsetToBufferPosition(offset: Int): BufferPosition {
    return offset.toLong().offsetToBufferPosition(mutableEditor)
  }

  override fun bufferPositionToOffset(position: BufferPosition): Int {
    val line = mutableEditor.document.text.line(position.line.toLong())
    val lineStartOffset = line.fromChar
    return (lineStartOffset + position.column).toInt()
  }

  override fun vimSetSystemBlockSelectionSilently(start: BufferPosition, end: BufferPosition) {
    TODOUNIT()
  }

  /**
   * Counts the column in graphemes, stepping with Graphemes.next from the line start. When next
   * returns null at the line end, return@fold keeps acc, so larger columns stop at the last
   * boundary reached. With single-char graphemes, column 3 on a line starting at 100 gives 103.
   */
  override fun visualPositionToOffset(position: VimVisualPosition): Offset {
    val line = mutableEditor.document.text.line(position.line.toLong())
    val lineCharSeq = line.asCharSequence()
    val offset = (0 until position.column).fold(0){ acc, i ->
      Graphemes.next(lineCharSeq, acc) ?: return@fold acc
    }
    return (line.fromChar.toInt() + offset).offset
  }
  /**
   * A new FleetVimDocument wrapper is built on each access.
   */
  override val document: VimDocument
    get() = FleetVimDocument(mutableEditor.document)

  override var insertMode: Boolean
    get() = TODOBOOL()
    set(value) {}

  override val lfMakesNewLine: Boolean
    get() = TODOBOOL()

  override val projectId: String
    get() = TODOSTRING()

  /**
   * Visual and buffer positions are treated as the same, with line and column copied unchanged in
   * both directions.
   */
  override fun visualPositionToBufferPosition(position: VimVisualPosition): BufferPosition {
    return BufferPosition(position.line, position.column)
  }

  override fun bufferPositionToVisualPosition(position: BufferPosition): VimVisualPosition {
    return VimVisualPosition(position.line, position.column)
  }

  override var vimLastSelectionType: SelectionType?
    get() {
      TODOUNIT()
      return null
    }
    set(value) {}
}

/**
 * Runs f as a saga in pluginScope, binding editorEntity inside a kernel change before editing. The
 * returned Deferred completes when the saga ends; callers in this file don't await it, so the edit
 * lands after they return.
 */
internal fun FleetMutableVimEditor.scheduleEdit(f: MutableEditor.() -> Unit): Deferred<Unit> =
    pluginScope.saga {
        withEntities(editorEntity) {
            change {
                editorEntity.edit { f() }
            }
        }
    }

/**
 * Moves the primary caret to line, keeping its grapheme column unless preserveColumn is false, in
 * which case it goes to the line start.
 */
internal fun FleetMutableVimEditor.moveCaretToLine(line: TextLine, preserveColumn: Boolean = true) {
    val caret = currentCaret() as FleetVimCaret
    val caretLine = mutableEditor.document.text.lineAtCharOffset(caret.caret.offset)
    // col offset in grapheme
    val column =
        if (preserveColumn)
            // Counts graphemes from the line start to the caret: a caret at 47 on a line starting
            // at 40, with single-char graphemes, gives 7.
            caretLine.asCharSequence().graphemeCount(0, (caret.caret.offset - caretLine.fromChar).toInt())
        else
            0

    // Caps the offset at the target line's toChar, so a column of 7 on a line spanning 60..64
    // lands on 64.
    val newOffset = (line.fromChar + line.asCharSequence().graphemeOffset(column)).coerceAtMost(line.toChar)
    scheduleEdit {
        // Dropping the multi-caret first leaves only the moved caret; copy keeps its id and other
        // fields and changes only the position.
        dropMultiCaret()
        moveCarets(listOf(caret.caret.copy(caretPosition = CaretPosition(newOffset))))
    }
}

/**
 * Scrolls to the line's char range, exact horizontally and yKind vertically. Each command gets a
 * timestamp one past the previous command's, or 1 when there was none.
 */
internal fun FleetMutableVimEditor.scrollTo(line: TextLine, yKind: EditorScrollKind = EditorScrollKind.Exact) {
    mutableEditor.scrollTo(
        EditorScrollCommand(
        fromChar = line.fromChar,
        toChar = line.toChar,
        x = EditorScrollKind.Exact,
        y = yKind,
        snapping = true,
        timestamp = (mutableEditor.scrollCommand?.timestamp ?: 0L) + 1L
    )
    )
}

/**
 * A count of 0 targets the caret's line. Any other count is a 1-based line number, capped at
 * linesCount - 1 before the conversion: rawCount 5 targets line index 4.
 */
internal fun FleetMutableVimEditor.withTargetLineToScrollTo(
    rawCount: Int,
    f: FleetMutableVimEditor.(TextLine) -> Boolean
): Boolean {
    val text = mutableEditor.document.text
    val count = rawCount.coerceAtMost(text.linesCount().toInt() - 1)
    val caret = currentCaret() as FleetVimCaret
    val caretLine = text.lineAtCharOffset(caret.caret.offset)
    val targetLine = if (count == 0) caretLine else text.line(count - 1)
    return f(targetLine)
}

internal fun FleetMutableVimEditor.scrollRelative(count: Int, down: Boolean) {
    // Probes half a line below the viewport's top-left corner, so the point falls inside a row
    // rather than on a row boundary.
    val halfLineHeight = with(monospacedFontMetrics) {
        effectiveLineHeight / 2
    }
    val viewportTopLeft = DpOffset(
        0.dp,
        halfLineHeight
    )
    val startOffset = editorViewport.pointToOffset(viewportTopLeft)
    val text = mutableEditor.document.text
    val line = text.lineAtCharOffset(startOffset.offset)
    // The extra 1 counts from the line found by the half-line probe, which lies one above the first
    // row: with that line at 10, count 3 down targets 14 and up targets 8, clamped to the document.
    // At the document's start the probe finds the first row itself, so no 1 is added.
    val lineDelta = (if (editorViewport.offsetToPoint(line.fromChar) == null) 1 else 0) + if (down) count else -count
    val targetLine = text.line(
        (line.lineNumber + lineDelta).coerceIn(
            0,
            text.linesCount() - 1
        )
    )

    // Scrolling happens at once; any caret move below is scheduled and applies later.
    scrollTo(targetLine)

    val caret = currentCaret() as FleetVimCaret
    // After scrolling down, a caret above the new target line moves to that line's start.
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
        // The bottom line is targetLine + linesCount - 2, capped at the last line: with target 20
        // and a 30-line viewport that gives 48, and a caret past its end moves to that line's
        // start.
        if (caret.caret.offset > bottomLine.toChar)
            moveCaretToLine(bottomLine, false)
    }
}
