// Stand-in for the host IDE's text model (andel.text): an immutable text with hard lines.
package andel.text

data class TextRange(val start: Long, val end: Long) {
  constructor(start: Int, end: Int) : this(start.toLong(), end.toLong())
}

data class ColumnPosition(val line: Long, val column: Long)

class Text(private val chars: String) {
  private val lineStarts: IntArray = buildList {
    add(0)
    chars.forEachIndexed { i, c -> if (c == '\n') add(i + 1) }
  }.toIntArray()

  fun charSequence(): CharSequence = chars
  fun charSequence(from: Long, to: Long): CharSequence = chars.subSequence(from.toInt(), to.toInt())
  fun charsCount(): Long = chars.length.toLong()
  fun linesCount(): Long = lineStarts.size.toLong()
  fun line(lineNumber: Long): TextLine {
    require(lineNumber in 0 until linesCount()) { "No line $lineNumber in a text of ${linesCount()} lines" }
    val n = lineNumber.toInt()
    val to = if (n + 1 < lineStarts.size) lineStarts[n + 1] - 1 else chars.length
    return TextLine(this, lineNumber, lineStarts[n].toLong(), to.toLong())
  }
  fun line(lineNumber: Int): TextLine = line(lineNumber.toLong())
  fun lineAtCharOffset(offset: Long): TextLine {
    val i = lineStarts.binarySearch(offset.coerceIn(0, charsCount()).toInt())
    return line(if (i >= 0) i else -i - 2)
  }
  fun lines(): Lines = Lines(this)
  override fun toString() = chars
}

/** A hard line: [fromChar] to [toChar], the end of its text before the line break. */
class TextLine(private val text: Text, val lineNumber: Long, val fromChar: Long, val toChar: Long) {
  val toCharExcludingSeparator: Long get() = toChar
  fun next(): TextLine? = if (lineNumber + 1 < text.linesCount()) text.line(lineNumber + 1) else null
  fun asCharSequence(): CharSequence = text.charSequence(fromChar, toChar)
  fun isNotEmpty(): Boolean = toChar > fromChar
  override fun toString() = "TextLine($lineNumber: $fromChar..$toChar \"${asCharSequence()}\")"
}

class Lines(private val text: Text) {
  fun offsetToColumnPosition(offset: Long): ColumnPosition = text.lineAtCharOffset(offset).let { ColumnPosition(it.lineNumber, offset - it.fromChar) }
  fun lineStartOffset(line: Int): Long = text.line(line).fromChar
  fun lineEndOffset(line: Int): Long = text.line(line).toChar
}
