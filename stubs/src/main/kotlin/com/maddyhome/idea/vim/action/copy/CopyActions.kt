// Stand-in for the Vim engine: yank and put (y{motion} yy Y p P, y Y p P in Visual mode).
package com.maddyhome.idea.vim.action.copy

import com.maddyhome.idea.vim.action.change.change.linesDown
import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.command.*
import com.maddyhome.idea.vim.common.*
import com.maddyhome.idea.vim.handler.*
import com.maddyhome.idea.vim.put.PutData
import com.maddyhome.idea.vim.state.mode.*

private fun yank(ed: MutableVimEditor, c: VimCaret, r: OpRange) = c.registerStorage.storeText(ed, r.range, r.type, false)

class YankMotionAction : VimActionHandler.ForEachCaret() {
  override val type get() = Command.Type.COPY
  override val argumentType get() = Argument.Type.MOTION
  override fun execute(editor: VimEditor, caret: VimCaret, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    val ed = editor as MutableVimEditor
    val r = motionRange(ed, caret, context, cmd.argument) ?: return false
    yank(ed, caret, r)
    val t = ed.text(); val p = caret.offset.point
    // The caret goes to the yanked text's start when that lies before it (on its line, in its column, for lines)
    if (r.type == SelectionType.LINE_WISE) { if (r.start < t.lineStartAt(p)) ed.moveCaret(caret, t.clampNormal(t.offsetAtColumn(t.lineOf(r.start), p - t.lineStartAt(p)))) }
    else if (r.start < p) ed.moveCaret(caret, r.start)
    return true
  }
}

class YankLineAction : VimActionHandler.ForEachCaret() {
  override val type get() = Command.Type.COPY
  override fun execute(editor: VimEditor, caret: VimCaret, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments) =
    yank(editor as MutableVimEditor, caret, linesDown(editor, caret, cmd.count))
}

/** Yanks the Visual selection ([lines]: its whole lines) and leaves Visual mode, the caret at its start. */
abstract class YankVisualHandler(private val lines: Boolean) : VimActionHandler.SingleExecution() {
  override val type get() = Command.Type.COPY
  override fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    val ed = editor as MutableVimEditor
    val ranges = ed.carets().map { c -> c to visualRange(ed, c).let { if (lines) ed.text().linesOf(it.start, it.end) else it } }
    ed.leaveVisual()
    for ((c, r) in ranges) { yank(ed, c, r); ed.moveCaret(c, ed.text().clampNormal(r.start)) }
    return true
  }
}

class YankVisualAction : YankVisualHandler(false)
class YankVisualLinesAction : YankVisualHandler(true)

/** p P: puts the unnamed register through injector.put. */
abstract class PutHandler(private val before: Boolean) : VimActionHandler.ForEachCaret() {
  override val type get() = Command.Type.PASTE
  override fun execute(editor: VimEditor, caret: VimCaret, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    // Puts only from the unnamed register in this stub, unlike Vim, where a "x prefix before p or
    // P chooses the register to put from.
    val reg = caret.registerStorage.getRegister('"') ?: return false
    return injector.put.putText(editor, caret, context, PutData(reg.text, reg.type, cmd.count, before))
  }
}

class PutTextAfterCursorAction : PutHandler(false)
class PutTextBeforeCursorAction : PutHandler(true)

/** p P in Visual mode: the register replaces the selection (p keeps the replaced text in the registers). */
abstract class PutVisualHandler(private val keepReplaced: Boolean) : ChangeEditorActionHandler.SingleExecution() {
  override val type get() = Command.Type.PASTE
  override fun execute(editor: VimEditor, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Boolean {
    val ed = editor as MutableVimEditor
    val c = ed.primaryCaret()
    // As with p and P in Normal mode, this stub reads only the unnamed register, where Vim would
    // take a register chosen with a "x prefix.
    val reg = c.registerStorage.getRegister('"') ?: return false
    val r = visualRange(ed, c)
    ed.leaveVisual()
    deleteRange(ed, c, r, keepReplaced)
    var t = ed.text(); var at = minOf(r.start, t.length)
    val linesTarget = r.type == SelectionType.LINE_WISE
    if (reg.type == SelectionType.LINE_WISE || linesTarget) {
      var text = if (reg.type == SelectionType.LINE_WISE) reg.text else reg.text + "\n"
      if (!linesTarget) { ed.insertText(Offset(at), "\n"); at++ }
      else if (at >= t.length && t.isNotEmpty() && t.last() != '\n') { ed.insertText(Offset(at), "\n"); at++; text = text.removeSuffix("\n") }
      return injector.put.putText(editor, ed.fresh(c), context, PutData(text, SelectionType.LINE_WISE, operatorArguments.count1, true, at))
    }
    return injector.put.putText(editor, ed.fresh(c), context, PutData(reg.text, SelectionType.CHARACTER_WISE, operatorArguments.count1, true, at))
  }
}

class PutVisualTextAfterCursorAction : PutVisualHandler(true)
class PutVisualTextBeforeCursorAction : PutVisualHandler(false)
