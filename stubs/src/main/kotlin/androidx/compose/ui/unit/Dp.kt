// Stand-in for the host IDE's UI toolkit (androidx.compose.ui.unit): device-independent lengths.
package androidx.compose.ui.unit

@JvmInline
value class Dp(val value: Float) : Comparable<Dp> {
  /**
   * Unlike Compose's Dp, this stub has no plus or unaryMinus.
   */
  operator fun minus(other: Dp) = Dp(value - other.value)
  operator fun times(k: Float) = Dp(value * k)
  operator fun div(k: Int) = Dp(value / k)
  override fun compareTo(other: Dp) = value.compareTo(other.value)
}

val Int.dp: Dp get() = Dp(toFloat())
val Float.dp: Dp get() = Dp(this)

data class DpOffset(val x: Dp, val y: Dp) {
  companion object { val Zero = DpOffset(Dp(0f), Dp(0f)) }
}

data class DpRect(val left: Dp, val top: Dp, val right: Dp, val bottom: Dp)
