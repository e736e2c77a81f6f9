// Stand-in for the host IDE's themed text (fleet.compose.theme.components), drawn as plain text lines.
package fleet.compose.theme.components

import androidx.compose.ui.text.LinkAnnotation
import fleet.compose.theme.keys.Theme
import fleet.compose.theme.keys.ThemeColor
import noria.NoriaContext

class AnnotatedString(val spans: List<Span>) {
  class Span(val text: String, val color: ThemeColor?, val link: LinkAnnotation?)
  val text: String get() = spans.joinToString("") { it.text }

  /** Plain text; a link shows as [text](url). */
  fun render(): String = spans.joinToString("") { s ->
    when (val l = s.link) {
      is LinkAnnotation.Url -> "[${s.text}](${l.url})"
      null -> s.text
    }
  }
}

class ThemedAnnotatedStringBuilder internal constructor() {
  val theme = Theme
  internal val spans = mutableListOf<AnnotatedString.Span>()
  fun text(text: String, color: ThemeColor? = null) { spans += AnnotatedString.Span(text, color, null) }
  fun link(text: String, annotation: LinkAnnotation) { spans += AnnotatedString.Span(text, null, annotation) }
}

fun buildThemedAnnotatedString(body: ThemedAnnotatedStringBuilder.() -> Unit) = AnnotatedString(ThemedAnnotatedStringBuilder().apply(body).spans)

/**
 * This stub only adds the plain rendered text to lines and drops the colours, whereas a real UI
 * text component draws styled text with clickable links.
 */
fun NoriaContext.UiText(text: AnnotatedString) { lines += text.render() }
