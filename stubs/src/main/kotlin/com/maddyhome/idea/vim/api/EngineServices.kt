// Stand-in for the Vim engine: the services the actions call and the plug-in extends.
package com.maddyhome.idea.vim.api

import com.maddyhome.idea.vim.command.*
import com.maddyhome.idea.vim.common.*
import com.maddyhome.idea.vim.ex.ranges.LineRange
import com.maddyhome.idea.vim.group.visual.VimSelection
import com.maddyhome.idea.vim.handler.*
import com.maddyhome.idea.vim.register.Register
import com.maddyhome.idea.vim.state.mode.*
import com.maddyhome.idea.vim.vimscript.model.commands.SortOption

interface VimChangeGroup {
  fun sortRange(editor: VimEditor, caret: VimCaret, range: LineRange, lineComparator: Comparator<String>, sortOptions: SortOption): Boolean
  fun reset()
  fun saveStrokes(newStrokes: String?)
  fun resetRepeat()
  fun changeNumber(editor: VimEditor, caret: VimCaret, count: Int): Boolean
  fun changeNumberVisualMode(editor: VimEditor, caret: VimCaret, selectedRange: TextRange, count: Int, avalanche: Boolean): Boolean
  fun indentRange(editor: VimEditor, caret: VimCaret, context: ExecutionContext, range: TextRange, count: Int, dir: Int, operatorArguments: OperatorArguments)
  fun indentMotion(editor: VimEditor, caret: VimCaret, context: ExecutionContext, argument: Argument, dir: Int, operatorArguments: OperatorArguments)
  fun indentLines(editor: VimEditor, caret: VimCaret, context: ExecutionContext, lines: Int, dir: Int, operatorArguments: OperatorArguments)
  fun autoIndentRange(editor: VimEditor, caret: VimCaret, context: ExecutionContext, range: TextRange)
  fun autoIndentMotion(editor: VimEditor, caret: VimCaret, context: ExecutionContext, argument: Argument, operatorArguments: OperatorArguments)
  fun reformatCodeSelection(editor: VimEditor, caret: VimCaret, range: VimSelection)
  fun reformatCodeMotion(editor: VimEditor, caret: VimCaret, context: ExecutionContext, argument: Argument, operatorArguments: OperatorArguments): Boolean
  fun changeCaseMotion(editor: VimEditor, caret: VimCaret, context: ExecutionContext?, type: Char, argument: Argument, operatorArguments: OperatorArguments): Boolean
  fun changeCaseRange(editor: VimEditor, caret: VimCaret, range: TextRange, type: Char): Boolean
  fun blockInsert(editor: VimEditor, context: ExecutionContext, range: TextRange, append: Boolean, operatorArguments: OperatorArguments): Boolean
  fun changeCaseToggleCharacter(editor: VimEditor, caret: VimCaret, count: Int): Boolean
  fun getDeleteRangeAndType2(editor: VimEditor, caret: VimCaret, context: ExecutionContext, argument: Argument, isChange: Boolean, operatorArguments: OperatorArguments): Pair<TextRange, SelectionType>?
  fun notifyListeners(editor: VimEditor)
  /** A line break typed in Insert mode. */
  fun processEnter(editor: VimEditor, caret: VimCaret, context: ExecutionContext)
  /** A character typed in Insert or Replace mode. */
  fun type(vimEditor: VimEditor, context: ExecutionContext, key: Char)
  fun replaceText(editor: VimEditor, caret: VimCaret, start: Int, end: Int, str: String)
  /** Leaves Insert mode: Normal mode, the caret one left. */
  fun processEscape(editor: VimEditor, context: ExecutionContext?, operatorArguments: OperatorArguments)
}

abstract class VimChangeGroupBase : VimChangeGroup {
  /**
   * Unlike Vim, this does not apply the insert's count (as in 3ix<Esc>), so the typed text is not
   * repeated.
   */
  override fun processEscape(editor: VimEditor, context: ExecutionContext?, operatorArguments: OperatorArguments) {
    editor.setVimMode(Mode.NORMAL())
    val ed = editor as? MutableVimEditor ?: return
    for (c in ed.carets()) {
      val o = c.offset.point
      lastInsert = ed.text().positionAt(o)
      if (o > ed.text().lineStartAt(o)) c.moveToOffset(o - 1)
    }
  }

  companion object {
    /** Where Insert mode was last left (for `gi`). */
    internal var lastInsert: BufferPosition? = null
  }
}

interface VimMotionGroup {
  fun moveCaretGotoNextTab(editor: VimEditor, context: ExecutionContext, rawCount: Int): Int
  fun moveCaretGotoPreviousTab(editor: VimEditor, context: ExecutionContext, rawCount: Int): Int
  fun onAppCodeMovement(editor: VimEditor, caret: VimCaret, offset: Int, oldOffset: Int)
  fun moveCaretToCurrentDisplayLineStart(editor: VimEditor, caret: ImmutableVimCaret): Motion
  fun moveCaretToCurrentDisplayLineStartSkipLeading(editor: VimEditor, caret: ImmutableVimCaret): Int
  fun moveCaretToCurrentDisplayLineMiddle(editor: VimEditor, caret: ImmutableVimCaret): Motion
  fun moveCaretToCurrentDisplayLineEnd(editor: VimEditor, caret: ImmutableVimCaret, allowEnd: Boolean): Motion
  /** The start of the first line in view ([count]: the count of `H`). */
  fun moveCaretToFirstDisplayLine(editor: VimEditor, caret: ImmutableVimCaret, count: Int, normalizeToScreen: Boolean): Int
  fun moveCaretToMiddleDisplayLine(editor: VimEditor, caret: ImmutableVimCaret): Int
  fun moveCaretToLastDisplayLine(editor: VimEditor, caret: ImmutableVimCaret, count: Int, normalizeToScreen: Boolean): Int
}

abstract class VimMotionGroupBase : VimMotionGroup

/** Marks a-z and A-Z, kept as line and column. */
interface VimMarkService {
  fun setMark(editor: VimEditor, caret: ImmutableVimCaret, char: Char): Boolean
  /** The mark's offset in [editor], or null when it is not set. */
  fun getMarkOffset(editor: VimEditor, caret: ImmutableVimCaret, char: Char): Int?
}

abstract class VimMarkServiceBase : VimMarkService {
  /**
   * The map is not keyed by editor, so a mark set in one editor is found in any other, while Vim
   * keeps a–z per buffer; stored lines and columns are also not shifted when lines are inserted or
   * deleted, as Vim's marks are.
   */
  private val marks = HashMap<Char, BufferPosition>()

  override fun setMark(editor: VimEditor, caret: ImmutableVimCaret, char: Char): Boolean {
    // Only letters are taken, so marks that Vim also lets `m` set, such as ' and `, give false
    // here.
    if (!char.isLetter()) return false
    marks[char] = (editor as MutableVimEditor).text().positionAt(caret.offset.point)
    return true
  }

  override fun getMarkOffset(editor: VimEditor, caret: ImmutableVimCaret, char: Char): Int? {
    val p = marks[char] ?: return null
    val t = (editor as MutableVimEditor).text()
    return if (p.line > t.lineOf(t.length)) null else t.offsetAtColumn(p.line, p.column)
  }
}

/** The jump list (`<C-O>` `<C-I>`). */
interface VimJumpService {
  var lastJumpTimeStamp: Long
  fun includeCurrentCommandAsNavigation(editor: VimEditor)
  /** Saves the primary caret's place as a jump. */
  fun saveJumpLocation(editor: VimEditor)
  /** Moves [count] places in the list (back when negative); the place, or null past the list's ends. */
  fun jump(editor: VimEditor, count: Int): BufferPosition?
}

abstract class VimJumpServiceBase : VimJumpService {
  /**
   * Positions carry no file, so <C-O> and <C-I> move only within the current editor, while Vim's
   * jump list also switches files.
   */
  private val jumps = ArrayList<BufferPosition>()
  private var index = 0

  private fun here(editor: VimEditor): BufferPosition? {
    val ed = editor as? MutableVimEditor ?: return null
    return ed.text().positionAt(ed.primaryCaret().offset.point)
  }

  private fun add(p: BufferPosition) {
    jumps.removeAll { it.line == p.line }
    jumps.add(p)
    if (jumps.size > 100) jumps.removeAt(0)
  }

  override fun saveJumpLocation(editor: VimEditor) {
    here(editor)?.let { add(it) }
    index = jumps.size
  }

  override fun jump(editor: VimEditor, count: Int): BufferPosition? {
    if (count < 0 && index >= jumps.size) { here(editor)?.let { add(it) }; index = jumps.size - 1 }
    val target = index + count
    if (target !in jumps.indices) return null
    index = target
    return jumps[target]
  }
}

/** The registers, as a caret sees them: yanks go to `"` and `0`, deletes to `"` and `1` (or `-` within a line). */
interface CaretRegisterStorage {
  fun storeText(editor: VimEditor, range: TextRange, type: SelectionType, isDelete: Boolean): Boolean
  fun getRegister(r: Char): Register?
}

abstract class CaretRegisterStorageBase(caret: ImmutableVimCaret) : CaretRegisterStorage {
  override fun storeText(editor: VimEditor, range: TextRange, type: SelectionType, isDelete: Boolean): Boolean {
    val t = (editor as MutableVimEditor).text()
    var s = t.subSequence(range.startOffset.coerceIn(0, t.length), range.endOffset.coerceIn(0, t.length)).toString()
    if (type == SelectionType.LINE_WISE && !s.endsWith("\n")) s += "\n"
    val reg = Register(s, type)
    registers['"'] = reg
    // A delete overwrites register 1 without moving its old text on to registers 2 through 9, as
    // Vim does.
    registers[if (!isDelete) '0' else if (type == SelectionType.LINE_WISE || '\n' in s) '1' else '-'] = reg
    return true
  }

  override fun getRegister(r: Char): Register? = registers[r]

  companion object {
    // Kept for all carets: the plug-in makes a new storage with each caret snapshot.
    private val registers = HashMap<Char, Register>()
  }
}

class LocalMarkStorage(caret: ImmutableVimCaret)

data class SelectionInfo(val start: BufferPosition?, val end: BufferPosition?, val selectionType: SelectionType)

interface VimSearchHelper {
  fun findMethodEnd(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Int
  fun findMethodStart(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Int
  fun findMisspelledWord(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Int
}

abstract class VimSearchHelperBase : VimSearchHelper

/** Entering, switching and leaving Visual mode. */
interface VimVisualMotionGroup {
  /** `v` / `V`: enters Visual mode of [selectionType], switches to it, or leaves it when it is the current one. */
  fun toggleVisual(editor: VimEditor, selectionType: SelectionType): Boolean
  fun exitVisual(editor: VimEditor)
}

abstract class VimVisualMotionGroupBase : VimVisualMotionGroup {
  override fun toggleVisual(editor: VimEditor, selectionType: SelectionType): Boolean {
    val ed = editor as MutableVimEditor
    when (val m = editor.mode) {
      is Mode.VISUAL -> if (m.selectionType == selectionType) exitVisual(editor) else editor.setVimMode(Mode.VISUAL(selectionType))
      is Mode.NORMAL -> {
        editor.setVimMode(Mode.VISUAL(selectionType))
        for (c in ed.carets()) c.offset.point.let { ed.setVisualSelection(c, it, it) }
      }
      else -> return false
    }
    return true
  }

  override fun exitVisual(editor: VimEditor) = (editor as MutableVimEditor).leaveVisual()
}

interface VimScrollGroup {
  fun scrollCurrentLineToDisplayBottom(editor: VimEditor, rawCount: Int, start: Boolean): Boolean
  fun scrollCurrentLineToDisplayMiddle(editor: VimEditor, rawCount: Int, start: Boolean): Boolean
  fun scrollCaretIntoView(editor: VimEditor)
  fun scrollHalfPage(editor: VimEditor, caret: VimCaret, rawCount: Int, down: Boolean): Boolean
  fun scrollLines(editor: VimEditor, lines: Int): Boolean
  fun scrollCurrentLineToDisplayTop(editor: VimEditor, rawCount: Int, start: Boolean): Boolean
  fun scrollFullPage(editor: VimEditor, caret: VimCaret, pages: Int): Boolean
  fun scrollColumns(editor: VimEditor, columns: Int): Boolean
  fun scrollCaretColumnToDisplayLeftEdge(vimEditor: VimEditor): Boolean
  fun scrollCaretColumnToDisplayRightEdge(editor: VimEditor): Boolean
}
