// Stand-in for the Vim engine: the change commands (r s C S c{motion}, c in Visual mode, R).
package com.maddyhome.idea.vim.action.change.change

import com.maddyhome.idea.vim.action.motion.text.MotionBigWordRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordRightAction
import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.command.*
import com.maddyhome.idea.vim.handler.*
import com.maddyhome.idea.vim.state.mode.*
import kotlin.math.min

/** A change computed per caret by [f] (editor, caret, count, argument). */
abstract class CaretChange(private val t: Command.Type = Command.Type.CHANGE, private val arg: Argument.Type? = null,
                           private val f: (MutableVimEditor, VimCaret, Int, Argument?, ExecutionContext) -> Boolean) : ChangeEditorActionHandler.ForEachCaret() {
  override val type get() = t
  override val argumentType get() = arg
  override fun execute(editor: VimEditor, caret: VimCaret, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments) =
    f(editor as MutableVimEditor, caret, operatorArguments.count1, argument, context)
}

/** The caret's line and the [n]-1 lines below it. */
internal fun linesDown(ed: MutableVimEditor, caret: VimCaret, n: Int): OpRange {
  val t = ed.text(); val p = caret.offset.point
  return t.lineRange(p, t.lineStartOf(min(t.lineOf(p) + n - 1, t.lastLine())))
}

class ChangeCharacterAction : CaretChange(Command.Type.CHANGE, Argument.Type.CHARACTER, { ed, c, n, arg, _ ->
  val t = ed.text(); val p = c.offset.point; val ch = arg?.character ?: '\u0000'
  if (ch == '\u0000' || p + n > t.lineEndAt(p)) false
  else {
    val nl = ch == '\n' || ch == '\r'
    injector.changeGroup.replaceText(ed, c, p, p + n, if (nl) "\n" else ch.toString().repeat(n))
    ed.moveCaret(c, if (nl) p + 1 else p + n - 1)
    true
  }
})

class ChangeCharactersAction : CaretChange(f = { ed, c, n, _, _ ->
  val p = c.offset.point; changeRange(ed, c, OpRange(p, min(p + n, ed.text().lineEndAt(p)), SelectionType.CHARACTER_WISE)); true
})

class ChangeEndOfLineAction : CaretChange(f = { ed, c, n, _, _ ->
  val p = c.offset.point; changeRange(ed, c, OpRange(p, linesDown(ed, c, n).end.let { ed.text().lineEndAt(it - 1) }, SelectionType.CHARACTER_WISE)); true
})

class ChangeLineAction : CaretChange(f = { ed, c, n, _, _ -> changeRange(ed, c, linesDown(ed, c, n)); true })

class ChangeMotionAction : CaretChange(arg = Argument.Type.MOTION, f = { ed, c, _, arg, context ->
  val t = ed.text(); val p = c.offset.point
  val m = arg?.motion
  val act = m?.action
  // `cw` changes to the word's end, as `ce` (only the character when it ends a word)
  val r = if (m != null && (act is MotionWordRightAction || act is MotionBigWordRightAction) && p < t.length && !t[p].isWhitespace()) {
    val big = act is MotionBigWordRightAction
    if (m.count == 1 && (p + 1 >= t.length || cls(t[p + 1], big) != cls(t[p], big))) OpRange(p, p + 1, SelectionType.CHARACTER_WISE)
    else {
      val end = injector.actionExecutor.findVimActionOrDie(if (big) "VimMotionBigWordEndRightAction" else "VimMotionWordEndRightAction")
      motionRange(ed, c, context, Argument(motion = Command(m.rawCount, end, Command.Type.MOTION, m.argument)))
    }
  } else motionRange(ed, c, context, arg)
  if (r == null) false else { changeRange(ed, c, r); true }
})

/** Changes the Visual selection ([lines]: its whole lines). */
abstract class VisualChangeHandler(private val lines: Boolean) : ChangeEditorActionHandler.SingleExecution() {
  override val type get() = Command.Type.CHANGE
  override fun execute(editor: VimEditor, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Boolean {
    val ed = editor as MutableVimEditor
    val ranges = ed.carets().map { it to visualRange(ed, it) }.sortedByDescending { it.second.start }
    ed.leaveVisual()
    for ((c, r) in ranges) changeRange(ed, c, if (lines) ed.text().linesOf(r.start, r.end) else r)
    return true
  }
}

class ChangeVisualAction : VisualChangeHandler(false)
class ChangeVisualLinesAction : VisualChangeHandler(true)
/**
 * This always changes whole lines; in Visual block mode Vim's C changes from the block's left edge
 * to the end of each line instead.
 */
class ChangeVisualLinesEndAction : VisualChangeHandler(true)

class ChangeReplaceAction : ChangeEditorActionHandler.SingleExecution() {
  override val type get() = Command.Type.CHANGE
  override fun execute(editor: VimEditor, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Boolean {
    (editor as MutableVimEditor).vimChangeActionSwitchMode = Mode.REPLACE
    return true
  }
}
