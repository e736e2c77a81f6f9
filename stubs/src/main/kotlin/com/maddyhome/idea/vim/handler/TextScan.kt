// Stand-in for the Vim engine: plain text scanning shared by the motions and text objects.
package com.maddyhome.idea.vim.handler

import com.maddyhome.idea.vim.common.Graphemes
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

internal fun CharSequence.lineStartAt(o: Int): Int { var i = o.coerceIn(0, length); while (i > 0 && this[i - 1] != '\n') i--; return i }
internal fun CharSequence.lineEndAt(o: Int): Int { var i = o.coerceIn(0, length); while (i < length && this[i] != '\n') i++; return i }
/** The offset [n] graphemes after [pos] (before it for a negative [n]): a surrogate pair is one step. */
internal fun CharSequence.graphemeStep(pos: Int, n: Int): Int {
  var i = pos
  repeat(abs(n)) { i = (if (n > 0) Graphemes.next(this, i) else Graphemes.prev(this, i)) ?: return i }
  return i
}
internal fun CharSequence.lineOf(o: Int): Int { var n = 0; for (i in 0 until o.coerceIn(0, length)) if (this[i] == '\n') n++; return n }
/** The last line in Vim's sense: a text ending in a line break has no empty line after it. */
internal fun CharSequence.lastLine(): Int { val n = lineOf(length); return if (n > 0 && this[length - 1] == '\n') n - 1 else n }
internal fun CharSequence.lineStartOf(line: Int): Int { var l = 0; var i = 0; while (l < line && i < length) { if (this[i] == '\n') l++; i++ }; return i }
internal fun CharSequence.firstNonBlank(o: Int): Int { var i = lineStartAt(o); while (i < length && (this[i] == ' ' || this[i] == '\t')) i++; return i }
internal fun CharSequence.isBlankLine(line: Int): Boolean { val s = lineStartOf(line); return (s until lineEndAt(s)).all { this[it].isWhitespace() } }
/** Normal mode: the caret rests on a character, never on the line break of a non-empty line. */
internal fun CharSequence.clampNormal(o: Int): Int {
  if (isEmpty()) return 0
  var i = o.coerceIn(0, length - 1)
  if (this[i] == '\n' && i > 0 && this[i - 1] != '\n') i--
  return i
}
/** The offset at [col] on [line], kept on the line's characters. */
internal fun CharSequence.offsetAtColumn(line: Int, col: Int): Int { val s = lineStartOf(line); val e = lineEndAt(s); return if (col >= e - s) e else s + col }

/** 0 blank, 1 punctuation, 2 keyword characters (every non-blank for WORDs). */
internal fun cls(c: Char, big: Boolean): Int = when { c.isWhitespace() -> 0; big || c.isLetterOrDigit() || c == '_' -> 2; else -> 1 }
private fun CharSequence.emptyLineAt(i: Int) = i < length && this[i] == '\n' && (i == 0 || this[i - 1] == '\n')

internal fun CharSequence.nextWordStart(pos: Int, big: Boolean): Int {
  var i = pos; if (i >= length) return length
  val c = cls(this[i], big)
  if (c != 0) while (i < length && cls(this[i], big) == c) i++
  while (i < length && cls(this[i], big) == 0) { if (i > pos && emptyLineAt(i)) return i; i++ }
  return i
}
internal fun CharSequence.wordEnd(pos: Int, big: Boolean): Int {
  var i = pos + 1
  while (i < length && cls(this[i], big) == 0) i++
  if (i >= length) return max(length - 1, 0)
  val c = cls(this[i], big)
  while (i + 1 < length && cls(this[i + 1], big) == c) i++
  return i
}
internal fun CharSequence.prevWordStart(pos: Int, big: Boolean): Int {
  var i = min(pos, length) - 1; if (i <= 0) return 0
  while (i > 0 && cls(this[i], big) == 0) { if (emptyLineAt(i)) return i; i-- }
  val c = cls(this[i], big)
  if (c != 0) while (i > 0 && cls(this[i - 1], big) == c) i--
  return i
}
internal fun CharSequence.prevWordEnd(pos: Int, big: Boolean): Int {
  var i = min(pos, length - 1); if (i <= 0) return 0
  val c = cls(this[i], big)
  if (c != 0) while (i >= 0 && cls(this[i], big) == c) i--
  while (i >= 0 && cls(this[i], big) == 0) { if (i < pos && emptyLineAt(i)) return i; i-- }
  return max(i, 0)
}

private fun CharSequence.humpStart(i: Int) = this[i].isLetterOrDigit() &&
  (i == 0 || !this[i - 1].isLetterOrDigit() || (this[i].isUpperCase() && !this[i - 1].isUpperCase()) || (this[i].isDigit() != this[i - 1].isDigit()))
private fun CharSequence.humpEnd(i: Int) = this[i].isLetterOrDigit() && (i + 1 >= length || !this[i + 1].isLetterOrDigit() || humpStart(i + 1))
/** Camel humps: [start] picks hump starts or ends, searching forwards or backwards from [pos]. */
internal fun CharSequence.camel(pos: Int, start: Boolean, forward: Boolean): Int? {
  val p: (Int) -> Boolean = { if (start) humpStart(it) else humpEnd(it) }
  return if (forward) (pos + 1 until length).firstOrNull(p) else (pos - 1 downTo 0).firstOrNull(p)
}

internal fun CharSequence.sentenceStart(i: Int): Boolean {
  if (i >= length) return false
  if (this[i] == '\n') return emptyLineAt(i)
  if (this[i].isWhitespace()) return false
  var j = i - 1
  if (j < 0) return true
  if (!this[j].isWhitespace()) return false
  var nl = 0
  while (j >= 0 && this[j].isWhitespace()) { if (this[j] == '\n') nl++; j-- }
  if (j < 0 || nl >= 2) return true
  while (j >= 0 && this[j] in ")]\"'") j--
  return j >= 0 && this[j] in ".!?"
}
internal fun CharSequence.sentenceEnd(i: Int): Boolean {
  if (i >= length || this[i].isWhitespace()) return false
  var k = i + 1
  while (k < length && this[k].isWhitespace() && !emptyLineAt(k)) k++
  return k == length || (k > i + 1 && sentenceStart(k))
}

/** `}` and `{`: the next or previous blank line after a paragraph, else the text's end or start. */
internal fun CharSequence.paragraph(pos: Int, forward: Boolean): Int {
  val last = lastLine(); var l = lineOf(pos)
  if (forward) {
    while (l <= last && isBlankLine(l)) l++
    while (l <= last && !isBlankLine(l)) l++
    return if (l > last) max(length - 1, 0) else lineStartOf(l)
  }
  while (l >= 0 && isBlankLine(l)) l--
  while (l >= 0 && !isBlankLine(l)) l--
  return if (l < 0) 0 else lineStartOf(l)
}
/** Sections: lines starting with [c] ('{' or '}'). */
internal fun CharSequence.section(pos: Int, c: Char, forward: Boolean): Int {
  val cur = lineOf(pos); val last = lastLine()
  val lines = if (forward) (cur + 1..last) else (cur - 1 downTo 0)
  val l = lines.firstOrNull { val s = lineStartOf(it); s < length && this[s] == c }
  return l?.let { lineStartOf(it) } ?: if (forward) max(length - 1, 0) else 0
}

/** The bracket matching the one at [i] (open/close pair [o] [c]). */
internal fun CharSequence.matchFrom(i: Int, o: Char, c: Char): Int? {
  val fwd = this[i] == o; var depth = 0; var k = i
  while (k in indices) {
    if (this[k] == o) depth += if (fwd) 1 else -1
    else if (this[k] == c) depth += if (fwd) -1 else 1
    if (depth == 0) return k
    k += if (fwd) 1 else -1
  }
  return null
}
/** The unmatched [o] before [pos] (backwards), or the unmatched [c] after it. */
internal fun CharSequence.unmatched(pos: Int, o: Char, c: Char, forward: Boolean): Int? {
  var depth = 0; var k = if (forward) pos + 1 else pos - 1
  while (k in indices) {
    val ch = this[k]
    if (ch == (if (forward) c else o)) { if (depth == 0) return k; depth-- }
    else if (ch == (if (forward) o else c)) depth++
    k += if (forward) 1 else -1
  }
  return null
}
/** `%`: the partner of the first bracket at or after [pos] on its line. */
internal fun CharSequence.percentMatch(pos: Int): Int? {
  val i = (pos until lineEndAt(pos)).firstOrNull { this[it] in "()[]{}" } ?: return null
  val k = "()[]{}".indexOf(this[i]) / 2 * 2
  return matchFrom(i, "()[]{}"[k], "()[]{}"[k + 1])
}

// ---- text objects: each gives [start, end) or null ----
internal fun CharSequence.wordObject(pos: Int, count: Int, big: Boolean, outer: Boolean): IntRange? {
  if (isEmpty()) return null
  val p = min(pos, length - 1)
  fun k(i: Int) = if (this[i] == '\n') -1 else cls(this[i], big)
  val c = k(p); if (c < 0) return null
  var s = p; var e = p + 1
  while (s > 0 && k(s - 1) == c) s--
  while (e < length && k(e) == c) e++
  repeat(count - 1) { if (e < length && k(e) >= 0) { val c2 = k(e); while (e < length && k(e) == c2) e++ } }
  if (outer) {
    if (c != 0) {
      var e2 = e; while (e2 < length && k(e2) == 0) e2++
      if (e2 > e) e = e2 else while (s > 0 && k(s - 1) == 0) s--
    } else if (e < length && k(e) > 0) { val c2 = k(e); while (e < length && k(e) == c2) e++ }
  }
  return s until e
}
internal fun CharSequence.blockObject(pos: Int, count: Int, o: Char, c: Char, outer: Boolean): IntRange? {
  if (isEmpty()) return null
  val p = min(pos, length - 1)
  var open = when (this[p]) { o -> p; c -> matchFrom(p, o, c); else -> unmatched(p, o, c, false) } ?: return null
  repeat(count - 1) { open = unmatched(open, o, c, false) ?: return null }
  val close = matchFrom(open, o, c) ?: return null
  if (outer) return open..close
  var s = open + 1; var e = close
  if (s < e && this[s] == '\n') s++
  val ls = lineStartAt(e)
  if (ls > s && (ls until e).all { this[it] == ' ' || this[it] == '\t' }) e = ls
  return s until max(s, e)
}
internal fun CharSequence.quoteObject(pos: Int, q: Char, outer: Boolean): IntRange? {
  val ls = lineStartAt(pos); val le = lineEndAt(pos)
  val qs = (ls until le).filter { this[it] == q && (it == ls || this[it - 1] != '\\') }
  val pairs = qs.chunked(2).filter { it.size == 2 }
  val (a, b) = pairs.firstOrNull { pos in it[0]..it[1] } ?: pairs.firstOrNull { it[0] > pos } ?: return null
  if (!outer) return a + 1 until b
  var s = a; var e = b + 1
  if (e < le && this[e].isWhitespace()) { while (e < le && this[e].isWhitespace()) e++ } else while (s > ls && this[s - 1].isWhitespace()) s--
  return s until e
}
private val tagRegex = Regex("<(/?)([A-Za-z][^\\s/>]*)[^>]*?(/?)>")
internal fun CharSequence.tagObject(pos: Int, count: Int, outer: Boolean): IntRange? {
  val stack = ArrayList<MatchResult>(); val pairs = ArrayList<Pair<MatchResult, MatchResult>>()
  for (m in tagRegex.findAll(this)) {
    if (m.groupValues[3] == "/") continue
    if (m.groupValues[1] == "") { stack.add(m); continue }
    val i = stack.indexOfLast { it.groupValues[2] == m.groupValues[2] }
    if (i >= 0) { pairs.add(stack[i] to m); while (stack.size > i) stack.removeAt(stack.size - 1) }
  }
  val around = pairs.filter { pos >= it.first.range.first && pos <= it.second.range.last }.sortedByDescending { it.first.range.first }
  val (op, cl) = around.getOrNull(count - 1) ?: return null
  return if (outer) op.range.first..cl.range.last else op.range.last + 1 until cl.range.first
}
/** Paragraph object: whole lines [start, end) including the last line's break. */
internal fun CharSequence.paragraphObject(pos: Int, count: Int, outer: Boolean): IntRange {
  val last = lastLine(); val line = lineOf(pos)
  val b = isBlankLine(line)
  var l1 = line; var l2 = line
  while (l1 > 0 && isBlankLine(l1 - 1) == b) l1--
  fun grow() { if (l2 < last) { val b2 = isBlankLine(l2 + 1); while (l2 < last && isBlankLine(l2 + 1) == b2) l2++ } }
  while (l2 < last && isBlankLine(l2 + 1) == b) l2++
  repeat(count - 1) { grow() }
  if (outer) { if (l2 < last) grow() else if (l1 > 0) { val b1 = isBlankLine(l1 - 1); while (l1 > 0 && isBlankLine(l1 - 1) == b1) l1-- } }
  return lineStartOf(l1) until min(lineEndAt(lineStartOf(l2)) + 1, length)
}
internal fun CharSequence.sentenceObject(pos: Int, outer: Boolean): IntRange {
  val s = (min(pos, length - 1) downTo 0).firstOrNull { sentenceStart(it) } ?: 0
  var e = (pos + 1 until length).firstOrNull { sentenceStart(it) } ?: length
  if (!outer) while (e > s + 1 && this[e - 1].isWhitespace()) e--
  return s until e
}

/** The offset the last vertical move (j k $) left the caret at, with the column it wants. */
internal var verticalColumn: Pair<Int, Int>? = null
/** j k: [d] lines down (up when negative) keeping the wanted column; null past the text. */
internal fun CharSequence.vertical(pos: Int, d: Int): Int? {
  // As in Vim, a count past the first or last line stops there; only a move from that line fails.
  val line = (lineOf(pos) + d).coerceIn(0, lastLine())
  if (line == lineOf(pos)) return null
  val col = verticalColumn?.takeIf { it.first == pos }?.second ?: (pos - lineStartAt(pos))
  return offsetAtColumn(line, col).also { verticalColumn = clampNormal(it) to col }
}
