// Stand-in for the Vim engine: the action handler base classes and the helpers the actions share.
package com.maddyhome.idea.vim.handler

import com.maddyhome.idea.vim.action.motion.text.MotionBigWordRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordRightAction
import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.command.*
import com.maddyhome.idea.vim.common.*
import com.maddyhome.idea.vim.group.visual.vimLeadSelectionOffset
import com.maddyhome.idea.vim.impl.state.VimStateMachineImpl
import com.maddyhome.idea.vim.state.mode.*
import kotlin.math.max
import kotlin.math.min

/** Where a motion goes. */
sealed class Motion {
  object Error : Motion()
  class AbsoluteOffset(val offset: Int) : Motion()
}

enum class MotionType { EXCLUSIVE, INCLUSIVE, LINE_WISE }

/** A motion: moves the carets, or gives an operator (d c y) the other end of its range. */
abstract class MotionActionHandler : EditorActionHandlerBase() {
  override val type: Command.Type get() = Command.Type.MOTION
  open val motionType: MotionType get() = MotionType.EXCLUSIVE
  /** Whether moving with it saves a jump (gg G marks ...). */
  open val saveJump: Boolean get() = false

  abstract fun getOffset(editor: MutableVimEditor, caret: VimCaret, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Motion

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    val ed = editor as MutableVimEditor
    var ok = true
    for (caret in ed.carets()) {
      val m = getOffset(ed, caret, context, cmd.argument, operatorArguments)
      if (m !is Motion.AbsoluteOffset) { ok = false; continue }
      if (saveJump) injector.jumpService.saveJumpLocation(editor)
      when (editor.mode) {
        Mode.INSERT, Mode.REPLACE -> ed.moveCaret(caret, m.offset)
        is Mode.VISUAL -> ed.setVisualSelection(caret, caret.vimLeadSelectionOffset, ed.text().clampNormal(m.offset))
        else -> ed.moveCaret(caret, ed.text().clampNormal(m.offset))
      }
    }
    return ok
  }
}

/** What a motion computed from the text sees: the text, the caret offset, the raw count, whether an operator waits. */
class MotionCtx(val t: CharSequence, val pos: Int, val raw: Int, val op: Boolean, val arg: Char) {
  val n: Int get() = max(raw, 1)
  /** [step] applied [n] times from the caret; null when a step fails. */
  inline fun rep(step: (Int) -> Int?): Int? { var p = pos; repeat(n) { p = step(p) ?: return null }; return p }
}

/** A motion computed from the text by [f]; [charArg]: it waits for a character (f t ...). */
abstract class TextMotionHandler(private val kind: MotionType, private val jump: Boolean = false, private val charArg: Boolean = false,
                                 private val f: MotionCtx.() -> Int?) : MotionActionHandler() {
  override val motionType: MotionType get() = kind
  override val saveJump: Boolean get() = jump
  override val argumentType: Argument.Type? get() = if (charArg) Argument.Type.CHARACTER else null
  override fun getOffset(editor: MutableVimEditor, caret: VimCaret, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Motion =
    MotionCtx(editor.text(), caret.offset.point, operatorArguments.count0, operatorArguments.isOperatorPending, argument?.character ?: '\u0000')
      .f()?.let { Motion.AbsoluteOffset(it) } ?: Motion.Error
}

/** A text object (iw a( ...): a range for an operator, the selection in Visual mode. */
abstract class TextObjectActionHandler : EditorActionHandlerBase() {
  override val type: Command.Type get() = Command.Type.MOTION
  open val lineWise: Boolean get() = false

  /** The object's range [start, end) around the caret, or null. */
  abstract fun getRange(editor: MutableVimEditor, caret: VimCaret, count: Int): TextRange?

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    val ed = editor as MutableVimEditor
    if (editor.mode !is Mode.VISUAL) return false
    if (lineWise) editor.setVimMode(Mode.VISUAL(SelectionType.LINE_WISE))
    var ok = true
    for (caret in ed.carets()) {
      val r = getRange(ed, caret, cmd.count)
      if (r == null || r.endOffset <= r.startOffset) { ok = false; continue }
      ed.setVisualSelection(caret, r.startOffset, r.endOffset - 1)
    }
    return ok
  }
}

/** A command that changes the text; one that sets vimChangeActionSwitchMode switches to that mode when it succeeds. */
sealed class ChangeEditorActionHandler : EditorActionHandlerBase() {
  abstract class ForEachCaret : ChangeEditorActionHandler() {
    abstract fun execute(editor: VimEditor, caret: VimCaret, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Boolean
  }

  abstract class SingleExecution : ChangeEditorActionHandler() {
    abstract fun execute(editor: VimEditor, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Boolean
  }

  final override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    val ed = editor as MutableVimEditor
    ed.vimChangeActionSwitchMode = null
    val ok = when (this) {
      is ForEachCaret -> ed.carets().sortedByDescending { it.offset.point }.map { execute(editor, it, context, cmd.argument, operatorArguments) }.all { it }
      is SingleExecution -> execute(editor, context, cmd.argument, operatorArguments)
    }
    ed.vimChangeActionSwitchMode?.let { if (ok) editor.setVimMode(it) }
    ed.vimChangeActionSwitchMode = null
    return ok
  }
}

/** Any other command. */
sealed class VimActionHandler : EditorActionHandlerBase() {
  abstract class ForEachCaret : VimActionHandler() {
    abstract fun execute(editor: VimEditor, caret: VimCaret, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean
  }

  abstract class SingleExecution : VimActionHandler() {
    abstract fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean
  }

  final override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean =
    when (this) {
      is ForEachCaret -> (editor as MutableVimEditor).carets().map { execute(editor, it, context, cmd, operatorArguments) }.all { it }
      is SingleExecution -> execute(editor, context, cmd, operatorArguments)
    }
}

// ---- helpers shared by the actions ----

internal fun VimEditor.setVimMode(m: Mode) { (injector.commandStateFor(this) as VimStateMachineImpl).mode = m }

/** The caret as the editor has it now (a caret is a snapshot). */
internal fun MutableVimEditor.fresh(c: VimCaret): VimCaret = findLastVersionOfCaret(c) ?: c
internal fun MutableVimEditor.moveCaret(c: VimCaret, offset: Int) = fresh(c).moveToOffset(offset)

/**
 * Visual mode: the selection from [anchor] to the caret at [caretAt], both ends' characters included (so the
 * selection is never empty). The caret moves through moveToOffset from a collapsed selection, then the ends are set.
 */
internal fun MutableVimEditor.setVisualSelection(c: VimCaret, anchor: Int, caretAt: Int) {
  val o = fresh(c).offset
  fresh(c).setSelection(o, o)
  moveCaret(c, caretAt)
  fresh(c).setSelection(Offset(min(anchor, caretAt)), Offset(min(max(anchor, caretAt) + 1, text().length)))
}

/** A range of the text with its kind, for operators and Visual mode. */
class OpRange(val start: Int, val end: Int, val type: SelectionType) {
  val range: TextRange get() = TextRange(start, end)
}

internal fun CharSequence.lineRange(a: Int, b: Int): OpRange {
  var e = lineEndAt(max(a, b)); if (e < length) e++
  return OpRange(lineStartAt(min(a, b)), e, SelectionType.LINE_WISE)
}

/** The line and the column (in chars) of offset [o]. */
internal fun CharSequence.positionAt(o: Int) = BufferPosition(lineOf(o), o - lineStartAt(o))

/** The whole lines that [start, end) touches (the line of [start] when it is empty). */
internal fun CharSequence.linesOf(start: Int, end: Int): OpRange = lineRange(start, max(start, end - 1))

/** The range an operator's motion or text object ([argument]) covers from [caret]. */
internal fun motionRange(ed: MutableVimEditor, caret: VimCaret, context: ExecutionContext, argument: Argument?): OpRange? {
  val motion = argument?.motion ?: return null
  val t = ed.text(); val pos = caret.offset.point
  when (val act = motion.action) {
    is TextObjectActionHandler -> {
      val r = act.getRange(ed, caret, motion.count) ?: return null
      return if (act.lineWise) t.linesOf(r.startOffset, r.endOffset) else OpRange(r.startOffset, r.endOffset, SelectionType.CHARACTER_WISE)
    }
    is MotionActionHandler -> {
      val m = act.getOffset(ed, caret, context, motion.argument, OperatorArguments(true, motion.rawCount, ed.mode)) as? Motion.AbsoluteOffset ?: return null
      val s = min(pos, m.offset); var e = max(pos, m.offset)
      return when (act.motionType) {
        MotionType.LINE_WISE -> t.lineRange(s, e)
        MotionType.INCLUSIVE -> OpRange(s, if (e < t.length && t[e] == '\n') e else min(e + 1, t.length), SelectionType.CHARACTER_WISE)
        MotionType.EXCLUSIVE -> {
          // Ending in a line's leading blanks, `w` ends at the previous line's end; another exclusive motion ending
          // at a line's start ends there too, and from before the first non-blank it becomes line-wise.
          val ls = t.lineStartAt(e)
          if (e > s && ls > s && (ls until e).all { t[it] == ' ' || t[it] == '\t' }) {
            if (act is MotionWordRightAction || act is MotionBigWordRightAction) e = ls - 1
            else if (e == ls) { e--; if (s <= t.firstNonBlank(s)) return t.lineRange(s, e) }
          }
          OpRange(s, e, SelectionType.CHARACTER_WISE)
        }
      }
    }
    else -> return null
  }
}

/** The Visual selection's range for [caret] (the selection as the editor has it; whole lines in line-wise Visual mode). */
internal fun visualRange(ed: MutableVimEditor, caret: VimCaret): OpRange {
  val t = ed.text()
  val a = if (caret.hasSelection()) caret.selectionStart else caret.offset.point
  val b = if (caret.hasSelection()) caret.selectionEnd else min(a + 1, t.length)
  return if ((ed.mode as? Mode.VISUAL)?.selectionType == SelectionType.LINE_WISE) t.linesOf(a, b)
  else OpRange(a, b, SelectionType.CHARACTER_WISE)
}

/** Leaves Visual mode: Normal mode, no selection, the caret on a character. */
internal fun MutableVimEditor.leaveVisual() {
  setVimMode(Mode.NORMAL())
  for (c in carets()) { c.removeSelection(); moveCaret(c, text().clampNormal(fresh(c).offset.point)) }
}

/** Stores [r] in the registers and deletes it; a line-wise range at the text's end takes the line break before it. */
internal fun deleteRange(ed: MutableVimEditor, caret: VimCaret, r: OpRange, store: Boolean = true) {
  val t = ed.text()
  var s = r.start
  if (store) caret.registerStorage.storeText(ed, r.range, r.type, true)
  if (r.type == SelectionType.LINE_WISE && r.end == t.length && r.end > 0 && t[r.end - 1] != '\n' && s > 0) s--
  if (r.end > s) ed.deleteString(TextRange(s, r.end))
}

/** Deletes line-wise [r] and puts the caret on the first non-blank of the line now there. */
internal fun deleteLinesAndPlace(ed: MutableVimEditor, caret: VimCaret, r: OpRange) {
  deleteRange(ed, caret, r)
  val t = ed.text()
  val p = if (r.start >= t.length && t.isNotEmpty()) t.lineStartAt(t.length - 1) else r.start
  ed.moveCaret(caret, t.clampNormal(t.firstNonBlank(p)))
}

/** Deletes [r] for a change (a line-wise range keeps its last line break) and leaves the caret at its start for Insert mode. */
internal fun changeRange(ed: MutableVimEditor, caret: VimCaret, r: OpRange) {
  val t = ed.text()
  if (r.type == SelectionType.LINE_WISE) {
    caret.registerStorage.storeText(ed, r.range, r.type, true)
    val s = r.start
    val e = if (r.end > r.start && t[r.end - 1] == '\n') r.end - 1 else r.end
    if (e > s) ed.deleteString(TextRange(s, e))
    ed.moveCaret(caret, s)
  } else {
    deleteRange(ed, caret, r)
    ed.moveCaret(caret, r.start)
  }
  ed.vimChangeActionSwitchMode = Mode.INSERT
}
