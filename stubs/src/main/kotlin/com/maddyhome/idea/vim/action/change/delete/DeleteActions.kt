// Stand-in for the Vim engine: the delete commands (x D d{motion}, d in Visual mode).
package com.maddyhome.idea.vim.action.change.delete

import com.maddyhome.idea.vim.action.change.change.CaretChange
import com.maddyhome.idea.vim.action.change.change.linesDown
import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.command.*
import com.maddyhome.idea.vim.handler.*
import com.maddyhome.idea.vim.state.mode.*
import kotlin.math.min

/** Deletes [r] and leaves the caret at its start. */
internal fun deleteAndPlace(ed: MutableVimEditor, c: VimCaret, r: OpRange): Boolean {
  if (r.type == SelectionType.LINE_WISE) deleteLinesAndPlace(ed, c, r)
  else { if (r.end <= r.start) return false; deleteRange(ed, c, r); ed.moveCaret(c, ed.text().clampNormal(r.start)) }
  return true
}

class DeleteCharacterRightAction : CaretChange(Command.Type.DELETE, f = { ed, c, n, _, _ ->
  val p = c.offset.point; deleteAndPlace(ed, c, OpRange(p, min(ed.text().graphemeStep(p, n), ed.text().lineEndAt(p)), SelectionType.CHARACTER_WISE))
})

class DeleteEndOfLineAction : CaretChange(Command.Type.DELETE, f = { ed, c, n, _, _ ->
  val p = c.offset.point
  deleteAndPlace(ed, c, OpRange(p, ed.text().lineEndAt(linesDown(ed, c, n).end - 1), SelectionType.CHARACTER_WISE)) || true
})

class DeleteMotionAction : CaretChange(Command.Type.DELETE, Argument.Type.MOTION, { ed, c, _, arg, context ->
  motionRange(ed, c, context, arg)?.let { deleteAndPlace(ed, c, it) } ?: false
})

class DeleteVisualAction : ChangeEditorActionHandler.SingleExecution() {
  override val type get() = Command.Type.DELETE
  override fun execute(editor: VimEditor, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Boolean {
    val ed = editor as MutableVimEditor
    val ranges = ed.carets().map { it to visualRange(ed, it) }.sortedByDescending { it.second.start }
    ed.leaveVisual()
    return ranges.map { (c, r) -> deleteAndPlace(ed, c, r) }.all { it }
  }
}
