/*
 * Connects the IdeaVim engine to Fleet editors: it seeds a component's Vim state, labels modes for
 * the status bar, matches bracket pairs, and converts offsets and ranges between the two models.
 * Buffer columns are counted in grapheme clusters, so one column is one user-visible character
 * rather than one char.
 */
package fleet.plugins.vim.frontend

import andel.editor.Editor
import com.maddyhome.idea.vim.api.BufferPosition
import com.maddyhome.idea.vim.api.VimVisualPosition
import com.maddyhome.idea.vim.common.Graphemes
import com.maddyhome.idea.vim.common.TextRange
import com.maddyhome.idea.vim.impl.state.VimStateMachineImpl
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType
import fleet.frontend.editor.multiCaret
import noria.model.ActionContext
import noria.model.UniqueDataKey

fun TODOUNIT() {}

fun TODOINT(): Int {
  TODOUNIT()
  return 0
}

fun TODOBOOL(): Boolean {
  TODOUNIT()
  return false
}

fun TODOSTRING(): String {
  TODOUNIT()
  return ""
}

/**
 * Creates the state machine and sets the mode label, so it must run before either one is read. If
 * any caret has a selection, the editor switches to visual mode, using CHARACTER_WISE unless the
 * machine already reports a visual type.
 */
internal fun VimEditorComponentEntity.initialize() {
  stateMachine = VimStateMachineImpl()
  val hasSelections = editor.multiCaret.carets.any { caret -> caret.hasSelection() }
  val mode = stateMachine.mode as? Mode.VISUAL
  val selectionType = mode?.selectionType ?: SelectionType.CHARACTER_WISE

  // Existing selections put the editor straight into visual mode
  if (hasSelections) {
    (stateMachine as VimStateMachineImpl).mode = Mode.VISUAL(selectionType)
  }
  modeStatusBarContent = stateMachine.mode.toWidgetString()
}

/**
 * Returns the index where the open/close count reaches zero, or null once the walk leaves the
 * text; an inc at start is not counted. Example: on "(a(b)c)" from 0 with '(' and ')' and step 1,
 * the count goes 1, 2, 1, 0 and the result is 6.
 */
fun CharSequence.findMatchingPair(start: Int, inc: Char, dec: Char, step: Int, count: Int = 1): Int? {
  var c = count
  var index = start
  while (index in indices) {
    val charAt = this[index]
    when {
      charAt == inc && index != start -> c++
      charAt == inc -> Unit
      charAt == dec -> c--
    }
    if (c == 0) return index
    index += step
  }
  return null
}

fun Mode.toWidgetString() = when(this) {
  is Mode.NORMAL -> "NORMAL"
  Mode.INSERT -> "INSERT"
  is Mode.VISUAL -> when(this.selectionType) {
    SelectionType.CHARACTER_WISE -> "VISUAL"
    SelectionType.LINE_WISE -> "V-LINE"
    SelectionType.BLOCK_WISE -> "V-BLOCK"
  }
  is Mode.SELECT -> when(this.selectionType) {
    SelectionType.CHARACTER_WISE -> "SELECT"
    SelectionType.LINE_WISE -> "S-LINE"
    SelectionType.BLOCK_WISE -> "S-BLOCK"
  }
  Mode.REPLACE -> "REPLACE"
  is Mode.CMD_LINE -> "COMMAND"
  is Mode.OP_PENDING -> "OP-PENDING"
}

fun Long.offsetToVisualPosition(editor: Editor): VimVisualPosition {
  val lines = editor.document.text.lines()
  val res = lines.offsetToColumnPosition(this)
  return VimVisualPosition(res.line.toInt(), res.column.toInt())
}

/**
 * Pairs each start offset with the end offset at the same index, giving one Fleet range per Vim
 * sub-range.
 */
fun TextRange.toFleetTextRanges(): List<andel.text.TextRange> =
  startOffsets.indices.map {
    andel.text.TextRange(startOffsets[it], endOffsets[it])
  }

val ActionContext.comesFromVim: Boolean
  get() = get(InvokedFromVimDataKey) != null

val InvokedFromVimDataKey = UniqueDataKey<Unit>("vim/invoked-from-vim")

/**
 * The column is the number of grapheme clusters between the line start and the offset, not a char
 * count.
 */
fun Long.offsetToBufferPosition(editor: Editor): BufferPosition {
  val line = editor.document.text.lineAtCharOffset(this)
  val column = line.asCharSequence().graphemeCount(0, (this - line.fromChar).toInt())
  return BufferPosition(line = line.lineNumber.toInt(), column = column)
}

private fun CharSequence.graphemeCount(): Int {
  var i = 0
  var cnt = 0
  while (i < this.length) {
    i = Graphemes.next(this, i) ?: break
    cnt++
  }
  return cnt
}

private fun CharSequence.graphemeOffset(n: Long): Int {
  return graphemeOffset(n.toInt())
}

fun CharSequence.graphemeOffset(n: Int): Int {
  var i = 0
  var cnt = 0
  while (cnt < n) {
    i = Graphemes.next(this, i) ?: break
    cnt++
  }
  return i
}

/**
 * Counts each cluster that begins before end, so a cluster that straddles end is still counted.
 */
fun CharSequence.graphemeCount(start: Int, end: Int): Int {
  var i = start
  var cnt = 0
  while (i < end) {
    i = Graphemes.next(this, i) ?: break
    cnt++
  }
  return cnt
}
