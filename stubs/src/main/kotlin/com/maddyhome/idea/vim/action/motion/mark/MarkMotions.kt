// Stand-in for the Vim engine: marks (m ` ' g` g') and the jump list (<C-O> <C-I>).
package com.maddyhome.idea.vim.action.motion.mark

import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.command.*
import com.maddyhome.idea.vim.handler.*

/** Goes to the mark named by the character argument: its line's first non-blank when [toLine]. */
abstract class GotoMarkHandler(private val toLine: Boolean, private val jump: Boolean) : MotionActionHandler() {
  override val argumentType get() = Argument.Type.CHARACTER
  override val motionType get() = if (toLine) MotionType.LINE_WISE else MotionType.EXCLUSIVE
  override val saveJump get() = jump
  override fun getOffset(editor: MutableVimEditor, caret: VimCaret, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Motion {
    val o = injector.markService.getMarkOffset(editor, caret, argument?.character ?: return Motion.Error) ?: return Motion.Error
    return Motion.AbsoluteOffset(if (toLine) editor.text().firstNonBlank(o) else o)
  }
}

class MotionGotoMarkAction : GotoMarkHandler(false, true)
class MotionGotoMarkNoSaveJumpAction : GotoMarkHandler(false, false)
class MotionGotoMarkLineAction : GotoMarkHandler(true, true)
class MotionGotoMarkLineNoSaveJumpAction : GotoMarkHandler(true, false)
/**
 * The A–Z file-mark actions act like the a–z ones: the mark is looked up only in the current
 * editor, whereas Vim's uppercase marks also open the file that holds them.
 */
class MotionGotoFileMarkAction : GotoMarkHandler(false, true)
class MotionGotoFileMarkNoSaveJumpAction : GotoMarkHandler(false, false)
class MotionGotoFileMarkLineAction : GotoMarkHandler(true, true)
class MotionGotoFileMarkLineNoSaveJumpAction : GotoMarkHandler(true, false)

class MotionMarkAction : VimActionHandler.SingleExecution() {
  override val type get() = Command.Type.OTHER_SELF_SYNCHRONIZED
  override val argumentType get() = Argument.Type.CHARACTER
  override fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    return injector.markService.setMark(editor, (editor as MutableVimEditor).primaryCaret(), cmd.argument?.character ?: return false)
  }
}

/** Moves [dir] places (times the count) in the jump list. */
abstract class JumpHandler(private val dir: Int) : VimActionHandler.SingleExecution() {
  override val type get() = Command.Type.OTHER_READONLY
  override fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    val ed = editor as MutableVimEditor
    val p = injector.jumpService.jump(editor, dir * cmd.count) ?: return false
    ed.moveCaret(ed.primaryCaret(), ed.text().let { it.clampNormal(it.offsetAtColumn(p.line, p.column)) })
    return true
  }
}

class MotionJumpPreviousAction : JumpHandler(-1)
class MotionJumpNextAction : JumpHandler(1)
