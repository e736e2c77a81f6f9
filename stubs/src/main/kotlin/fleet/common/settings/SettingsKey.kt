// Stand-in for the host IDE's settings keys (fleet.common.settings).
package fleet.common.settings

import fleet.api.Os

enum class SettingsLocation { LOCAL }

class SettingsKey<T>(val key: String, val defaultValue: T, val operatingSystems: Set<Os>, val location: SettingsLocation) {
  override fun toString() = key
}
