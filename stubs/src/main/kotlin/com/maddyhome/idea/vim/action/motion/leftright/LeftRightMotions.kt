// Stand-in for the Vim engine: motions within a line (h l 0 ^ $ | f F t T ; ,).
package com.maddyhome.idea.vim.action.motion.leftright

import com.maddyhome.idea.vim.handler.*
import com.maddyhome.idea.vim.handler.MotionType.EXCLUSIVE
import com.maddyhome.idea.vim.handler.MotionType.INCLUSIVE
import kotlin.math.max
import kotlin.math.min

private fun MotionCtx.left(): Int? { val ls = t.lineStartAt(pos); return if (pos <= ls) null else max(ls, t.graphemeStep(pos, -n)) }
private fun MotionCtx.right(): Int? {
  val ls = t.lineStartAt(pos); val le = t.lineEndAt(pos)
  val lim = if (op) le else max(t.graphemeStep(le, -1), ls)
  return if (pos >= lim) null else min(t.graphemeStep(pos, n), lim)
}

class MotionLeftAction : TextMotionHandler(EXCLUSIVE, f = { left() })
class MotionArrowLeftAction : TextMotionHandler(EXCLUSIVE, f = { left() })
class MotionRightAction : TextMotionHandler(EXCLUSIVE, f = { right() })
class MotionArrowRightAction : TextMotionHandler(EXCLUSIVE, f = { right() })
class MotionFirstColumnAction : TextMotionHandler(EXCLUSIVE, f = { t.lineStartAt(pos) })
class MotionFirstNonSpaceAction : TextMotionHandler(EXCLUSIVE, f = { t.firstNonBlank(pos) })
/**
 * This stub counts characters from the line start, unlike Vim's |, which goes to screen column
 * [count], so a tab or a wide character before the target gives a different position here.
 */
class MotionColumnAction : TextMotionHandler(EXCLUSIVE, f = { val ls = t.lineStartAt(pos); ls + min(n - 1, t.lineEndAt(pos) - ls) })
class MotionLastColumnAction : TextMotionHandler(INCLUSIVE, f = {
  val line = t.lineOf(pos) + n - 1
  if (line > t.lastLine()) null else {
    val ls = t.lineStartOf(line); val le = t.lineEndAt(ls)
    max(le - 1, ls).also { verticalColumn = t.clampNormal(it) to Int.MAX_VALUE }
  }
})

/** The last f F t T search, for ; and ,. */
private var lastSearch: Pair<Char, Char>? = null

private fun CharSequence.charSearch(pos: Int, c: Char, kind: Char, n: Int, again: Boolean): Int? {
  val ls = lineStartAt(pos); val le = lineEndAt(pos); var p = pos
  for (i in 0 until n) {
    val skip = if ((kind == 't' || kind == 'T') && (i > 0 || again)) 2 else 1
    p = when (kind) {
      'f', 't' -> (p + skip until le).firstOrNull { this[it] == c }?.let { if (kind == 't') it - 1 else it }
      else -> (p - skip downTo ls).firstOrNull { this[it] == c }?.let { if (kind == 'T') it + 1 else it }
    } ?: return null
  }
  return p
}

private fun search(kind: Char): MotionCtx.() -> Int? = { lastSearch = kind to arg; t.charSearch(pos, arg, kind, n, false) }
private fun reversed(kind: Char) = when (kind) { 'f' -> 'F'; 'F' -> 'f'; 't' -> 'T'; else -> 't' }

class MotionRightMatchCharAction : TextMotionHandler(INCLUSIVE, charArg = true, f = search('f'))
class MotionLeftMatchCharAction : TextMotionHandler(EXCLUSIVE, charArg = true, f = search('F'))
class MotionRightTillMatchCharAction : TextMotionHandler(INCLUSIVE, charArg = true, f = search('t'))
class MotionLeftTillMatchCharAction : TextMotionHandler(EXCLUSIVE, charArg = true, f = search('T'))

class MotionLastMatchCharAction : TextMotionHandler(EXCLUSIVE, f = { lastSearch?.let { (k, c) -> t.charSearch(pos, c, k, n, true) } }) {
  override val motionType get() = if (lastSearch?.first in listOf('f', 't')) INCLUSIVE else EXCLUSIVE
}
class MotionLastMatchCharReverseAction : TextMotionHandler(EXCLUSIVE, f = { lastSearch?.let { (k, c) -> t.charSearch(pos, c, reversed(k), n, true) } }) {
  override val motionType get() = if (lastSearch?.first in listOf('F', 'T')) INCLUSIVE else EXCLUSIVE
}
