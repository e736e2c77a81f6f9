// Stand-in for the Vim engine: scrolling (zt zz zb <C-E> <C-Y> <C-D> <C-U> <C-F> <C-B>), which the plug-in performs.
package com.maddyhome.idea.vim.action.motion.scroll

import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.command.*
import com.maddyhome.idea.vim.handler.*

/** Scrolls through injector.scroll with the command's raw count. */
abstract class ScrollHandler(private val f: VimScrollGroup.(MutableVimEditor, Int) -> Boolean) : VimActionHandler.SingleExecution() {
  override val type get() = Command.Type.OTHER_READONLY
  override fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean =
    injector.scroll.f(editor as MutableVimEditor, cmd.rawCount)
}

class MotionScrollFirstScreenLineAction : ScrollHandler({ e, n -> scrollCurrentLineToDisplayTop(e, n, false) })
class MotionScrollMiddleScreenLineAction : ScrollHandler({ e, n -> scrollCurrentLineToDisplayMiddle(e, n, false) })
class MotionScrollLastScreenLineAction : ScrollHandler({ e, n -> scrollCurrentLineToDisplayBottom(e, n, false) })
class MotionScrollLineDownAction : ScrollHandler({ e, n -> scrollLines(e, maxOf(n, 1)) })
class MotionScrollLineUpAction : ScrollHandler({ e, n -> scrollLines(e, -maxOf(n, 1)) })
class MotionScrollHalfPageDownAction : ScrollHandler({ e, n -> scrollHalfPage(e, e.primaryCaret(), n, true) })
class MotionScrollHalfPageUpAction : ScrollHandler({ e, n -> scrollHalfPage(e, e.primaryCaret(), n, false) })
class MotionScrollPageDownAction : ScrollHandler({ e, n -> scrollFullPage(e, e.primaryCaret(), maxOf(n, 1)) })
class MotionScrollPageUpAction : ScrollHandler({ e, n -> scrollFullPage(e, e.primaryCaret(), -maxOf(n, 1)) })
