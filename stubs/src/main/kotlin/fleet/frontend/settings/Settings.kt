// Stand-in for the host IDE's settings registry (fleet.frontend.settings): setting entries with their views, and the store.
package fleet.frontend.settings

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching
import fleet.kernel.plugins.ContributionScope
import noria.NoriaContext

class SettingsGroup(val name: String)

object SettingsGroups {
  val global = SettingsGroup("Global")
}

/** The settings store: values set so far, else the keys' defaults. */
class LazySettingsDocument internal constructor() {
  /**
   * This stub keeps values in memory only, whereas the host IDE's real settings store persists
   * them in the user's settings file.
   */
  private val values = HashMap<SettingsKey<*>, Any?>()

  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: SettingsKey<T>): T = if (values.containsKey(key)) values[key] as T else key.defaultValue
  operator fun <T> set(key: SettingsKey<T>, value: T) { values[key] = value }
}

typealias SettingRenderer = NoriaContext.(LazySettingsDocument, TextMatching.Matcher, Any?) -> Unit

class SettingUi {
  var presentableName: String = ""
  var group: SettingsGroup? = null
  internal var renderer: SettingRenderer? = null
  fun renderer(render: SettingRenderer) { renderer = render }
}

class SettingEntry<T> internal constructor(val key: SettingsKey<T>) {
  val ui = SettingUi()
  fun ui(body: SettingUi.() -> Unit) = ui.body()
}

class SettingsBuilder internal constructor(private val scope: ContributionScope) {
  fun <T> setting(key: SettingsKey<T>, body: SettingEntry<T>.() -> Unit) { scope.host.settingEntries += SettingEntry(key).apply(body) }
}

fun ContributionScope.settings(body: SettingsBuilder.() -> Unit) = SettingsBuilder(this).body()
