// Stand-in for the Vim engine: H M L, the lines at the top, middle and bottom of the view (the plug-in finds them).
package com.maddyhome.idea.vim.action.motion.screen

import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.command.*
import com.maddyhome.idea.vim.handler.*

/** A line-wise jump to the first non-blank of the view's line that [line] finds. */
abstract class ScreenLineHandler(private val line: (MutableVimEditor, VimCaret, Int) -> Int) : MotionActionHandler() {
  override val motionType get() = MotionType.LINE_WISE
  override val saveJump get() = true
  override fun getOffset(editor: MutableVimEditor, caret: VimCaret, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Motion =
    Motion.AbsoluteOffset(editor.text().firstNonBlank(line(editor, caret, operatorArguments.count1)))
}

private val first: (MutableVimEditor, VimCaret, Int) -> Int = { e, c, n -> injector.motion.moveCaretToFirstDisplayLine(e, c, n, false) }
private val last: (MutableVimEditor, VimCaret, Int) -> Int = { e, c, n -> injector.motion.moveCaretToLastDisplayLine(e, c, n, false) }

class MotionFirstScreenLineAction : ScreenLineHandler(first)
class MotionOpPendingFirstScreenLineAction : ScreenLineHandler(first)
class MotionLastScreenLineAction : ScreenLineHandler(last)
class MotionOpPendingLastScreenLineAction : ScreenLineHandler(last)
class MotionMiddleScreenLineAction : ScreenLineHandler({ e, c, _ -> injector.motion.moveCaretToMiddleDisplayLine(e, c) })
