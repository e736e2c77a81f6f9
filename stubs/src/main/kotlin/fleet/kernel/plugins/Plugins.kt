// Stand-in for the host IDE's plug-in loading (fleet.kernel.plugins).
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import fleet.host.Host
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

interface Plugin<T> {
  interface Key<T>
  val key: Key<T>
  /** Runs once when the host loads the plug-in; what it contributes stays with the host. */
  fun ContributionScope.load(pluginScope: PluginScope)
}

class ContributionScope internal constructor(val host: Host) : ChangeScope()

/** The plug-in's scope: its work runs on the host's event loop after the current key's handling. */
class PluginScope internal constructor() : CoroutineScope {
  fun <T> changeAsync(body: suspend ChangeScope.() -> T): Deferred<T> = Host.current.schedule { ChangeScope().body() }
}

fun findPluginScope(key: Plugin.Key<*>): PluginScope = Host.current.pluginScopes[key] ?: error("Plug-in $key is not loaded")
