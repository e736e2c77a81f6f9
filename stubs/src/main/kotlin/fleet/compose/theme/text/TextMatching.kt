// Stand-in for the host IDE's settings search (fleet.compose.theme.text).
package fleet.compose.theme.text

object TextMatching {
  /** The settings search text a view may highlight. */
  class Matcher(val query: String)
}
