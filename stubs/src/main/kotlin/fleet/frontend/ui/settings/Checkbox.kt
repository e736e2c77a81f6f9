// Stand-in for the host IDE's settings widgets (fleet.frontend.ui.settings), drawn as plain text lines.
package fleet.frontend.ui.settings

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.LazySettingsDocument
import fleet.host.Host
import noria.NoriaContext

/** Draws "[x] Name" (or "[ ] Name") for [key], a click toggles it; the details go below, indented. */
fun NoriaContext.checkboxWithDetails(
  key: SettingsKey<Boolean>, lazyDocument: LazySettingsDocument, textMatcher: TextMatching.Matcher, details: NoriaContext.() -> Unit,
) {
  val name = Host.current.settingEntries.firstOrNull { it.key == key }?.ui?.presentableName ?: key.key
  lines += "[${if (lazyDocument[key]) "x" else " "}] $name"
  checkboxes += { lazyDocument[key] = !lazyDocument[key] }
  val inner = NoriaContext().apply(details)
  lines += inner.lines.map { "    $it" }
  checkboxes += inner.checkboxes
}
