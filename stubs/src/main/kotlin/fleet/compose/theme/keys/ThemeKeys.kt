// Stand-in for the host IDE's theme (fleet.compose.theme.keys): named colours.
package fleet.compose.theme.keys

class ThemeKey(val name: String)
data class ThemeColor(val name: String)

object ThemeKeys {
  val textDimmed = ThemeKey("textDimmed")
}

object Theme {
  operator fun get(key: ThemeKey) = ThemeColor(key.name)
}
