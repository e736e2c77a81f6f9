// Stand-in for the Vim engine: offsets, ranges, lines and graphemes.
package com.maddyhome.idea.vim.common

/** A char position in the text. */
interface Pointer {
  val point: Int
}

data class Offset(override val point: Int) : Pointer

val Int.offset: Offset get() = Offset(this)

/** A line number, as a position (Pointer) or as a place to insert at (Offset). */
sealed class EditorLine(val line: Int) {
  class Pointer(line: Int) : EditorLine(line)
  class Offset(line: Int) : EditorLine(line)
}

/** A range that follows the edits made after it was created. */
interface LiveRange {
  val startOffset: Offset
}

interface ChangesListener

/** One or more ranges [start, end) of the text; several for a block selection. */
class TextRange(val startOffsets: IntArray, val endOffsets: IntArray) {
  constructor(start: Int, end: Int) : this(intArrayOf(start), intArrayOf(end))

  val startOffset: Int get() = startOffsets.min()
  val endOffset: Int get() = endOffsets.max()
  val isMultiple: Boolean get() = startOffsets.size > 1

  override fun equals(other: Any?) =
    other is TextRange && startOffsets.contentEquals(other.startOffsets) && endOffsets.contentEquals(other.endOffsets)
  override fun hashCode() = startOffsets.contentHashCode() * 31 + endOffsets.contentHashCode()
  override fun toString() = "TextRange(${startOffsets.zip(endOffsets.toList()).joinToString { "${it.first}..${it.second}" }})"
}

/**
 * Steps over user-visible characters: a surrogate pair is one grapheme, and combining marks, variation selectors and
 * zero-width joiners (with the character after the joiner) join the character before them.
 */
object Graphemes {
  /** The index after the grapheme that starts at [index], or null at the end of [chars]. */
  fun next(chars: CharSequence, index: Int): Int? {
    if (index < 0 || index >= chars.length) return null
    var i = index + Character.charCount(Character.codePointAt(chars, index))
    while (i < chars.length) {
      val cp = Character.codePointAt(chars, i)
      if (!joins(cp)) break
      i += Character.charCount(cp)
      if (cp == ZWJ && i < chars.length) i += Character.charCount(Character.codePointAt(chars, i))
    }
    return i
  }

  /** The index where the grapheme before [index] starts, or null at the start of [chars]. */
  fun prev(chars: CharSequence, index: Int): Int? {
    if (index <= 0 || index > chars.length) return null
    var i = index - Character.charCount(Character.codePointBefore(chars, index))
    while (i > 0 && (joins(Character.codePointAt(chars, i)) || Character.codePointBefore(chars, i) == ZWJ)) {
      i -= Character.charCount(Character.codePointBefore(chars, i))
    }
    return i
  }

  private const val ZWJ = 0x200D

  private fun joins(cp: Int): Boolean = cp == ZWJ || cp in 0xFE00..0xFE0F || cp in 0x1F3FB..0x1F3FF ||
    when (Character.getType(cp).toByte()) {
      Character.NON_SPACING_MARK, Character.ENCLOSING_MARK, Character.COMBINING_SPACING_MARK -> true
      else -> false
    }
}
