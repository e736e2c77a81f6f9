/*
 * Declares the local Boolean setting that turns Vim emulation on, which is off by default and
 * offered on Linux, Windows and macOS, along with the settings view that shows it as a checkbox.
 */
package fleet.plugins.vim.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.LinkAnnotation
import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.ui.settings.checkboxWithDetails
import noria.NoriaContext

val vimEmulationEnabled: SettingsKey<Boolean> = SettingsKey(key = "vimEmulationEnabled", defaultValue = false, operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos), location = SettingsLocation.LOCAL)

@Composable
fun NoriaContext.vimEmulationEnabledView(lazyDocument: LazySettingsDocument, textMatcher: TextMatching.Matcher) {
  // The checkbox is bound to vimEmulationEnabled, and the trailing lambda supplies the details
  // text: a dimmed note followed by a link.
  checkboxWithDetails(vimEmulationEnabled, lazyDocument, textMatcher) {
    val url = "https://links.example/vim-features"
    val text = buildThemedAnnotatedString {
      // The non-breaking space keeps "with" on the same line as the link text.
      text("Experimental version with\u00a0", color = theme[ThemeKeys.textDimmed])
      link("limited features", annotation = LinkAnnotation.Url(url))
    }
    UiText(text)
  }
}
