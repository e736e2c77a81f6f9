// Stand-in for the host IDE's settings queries (fleet.frontend.document).
package fleet.frontend.document

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.host.Host

/** The current value of [key] in the host's settings store. */
fun <T> querySettingsKey(key: SettingsKey<T>, location: SettingsLocation?): T = Host.current.settings[key]
