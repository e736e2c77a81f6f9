// Stand-in for the host IDE's undo keys (andel.undo): attributes that decide which edits form one undo step.
package andel.undo

interface UndoGroupKey {
  fun toAttributes(): UndoGroupAttributes
}

class UndoGroupAttributes private constructor(private val values: Map<Key<*>, Any?>) {
  class Key<T>(val name: String)

  fun <T> with(key: Key<T>, value: T) = UndoGroupAttributes(values + (key to value))

  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: Key<T>): T? = values[key] as T?

  companion object {
    val includeIntoLog = Key<Boolean>("includeIntoLog")
    /** Consecutive edits whose keys give the same merge key form one undo step. */
    val mergeKey = Key<String>("mergeKey")
    fun <T> with(key: Key<T>, value: T) = UndoGroupAttributes(emptyMap()).with(key, value)
  }
}
