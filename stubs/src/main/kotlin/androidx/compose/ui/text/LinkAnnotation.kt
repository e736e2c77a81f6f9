// Stand-in for the host IDE's UI toolkit (androidx.compose.ui.text): a link target in annotated text.
package androidx.compose.ui.text

sealed class LinkAnnotation {
  data class Url(val url: String) : LinkAnnotation()
}
