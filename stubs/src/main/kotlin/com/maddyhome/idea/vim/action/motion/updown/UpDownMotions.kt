// Stand-in for the Vim engine: motions between lines (j k + - _ gg G % and the arrows, <C-Home> <C-End>).
package com.maddyhome.idea.vim.action.motion.updown

import com.maddyhome.idea.vim.handler.*
import com.maddyhome.idea.vim.handler.MotionType.EXCLUSIVE
import com.maddyhome.idea.vim.handler.MotionType.INCLUSIVE
import com.maddyhome.idea.vim.handler.MotionType.LINE_WISE
import kotlin.math.max

private fun MotionCtx.lineFnb(d: Int): Int? { val l = (t.lineOf(pos) + d).coerceIn(0, t.lastLine()); return if (l == t.lineOf(pos)) null else t.firstNonBlank(t.lineStartOf(l)) }
private fun MotionCtx.gotoLine(line: Int) = t.firstNonBlank(t.lineStartOf(line.coerceIn(0, t.lastLine())))

class MotionDownAction : TextMotionHandler(LINE_WISE, f = { t.vertical(pos, n) })
class MotionArrowDownAction : TextMotionHandler(LINE_WISE, f = { t.vertical(pos, n) })
class MotionUpAction : TextMotionHandler(LINE_WISE, f = { t.vertical(pos, -n) })
class MotionArrowUpAction : TextMotionHandler(LINE_WISE, f = { t.vertical(pos, -n) })
class MotionDownFirstNonSpaceAction : TextMotionHandler(LINE_WISE, f = { lineFnb(n) })
class MotionUpFirstNonSpaceAction : TextMotionHandler(LINE_WISE, f = { lineFnb(-n) })
class MotionDownLess1FirstNonSpaceAction : TextMotionHandler(LINE_WISE, f = { gotoLine(t.lineOf(pos) + n - 1) })
/**
 * IdeaVim moves gg and G to their line through the 'startofline' option, keeping the column when
 * that option is off; this stub always lands on the first non-blank of the line.
 */
class MotionGotoLineFirstAction : TextMotionHandler(LINE_WISE, jump = true, f = { gotoLine(raw - 1) })
class MotionGotoLineLastAction : TextMotionHandler(LINE_WISE, jump = true, f = { gotoLine(if (raw == 0) t.lastLine() else raw - 1) })
class MotionGotoLineLastEndAction : TextMotionHandler(INCLUSIVE, jump = true, f = {
  val ls = t.lineStartOf((if (raw == 0) t.lastLine() else raw - 1).coerceIn(0, t.lastLine()))
  max(ls, t.lineEndAt(ls) - 1)
})
class MotionGotoLineFirstInsertAction : TextMotionHandler(EXCLUSIVE, f = { 0 })
class MotionGotoLineLastEndInsertAction : TextMotionHandler(EXCLUSIVE, f = { t.lineEndAt(t.lineStartOf(t.lastLine())) })
class MotionPercentOrMatchAction : TextMotionHandler(INCLUSIVE, jump = true, f = {
  if (raw > 0) (if (raw > 100) null else gotoLine((raw * (t.lastLine() + 1) + 99) / 100 - 1)) else t.percentMatch(pos)
})
