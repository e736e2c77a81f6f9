// Stand-in for the host IDE's text operations (andel.operation): one replacement of a range by a text.
package andel.operation

class Operation(val from: Long, val to: Long, val text: String) {
  companion object {
    fun insertAt(offset: Int, text: String, length: Long): Operation {
      require(offset in 0..length) { "Insertion at $offset outside a text of $length chars" }
      return Operation(offset.toLong(), offset.toLong(), text)
    }
  }
}
