// Stand-in for the host IDE's kernel (fleet.kernel): sagas on the event loop and changes to the entity store.
package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.host.Host
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/** Queues [block] on the host's event loop; it runs after the current key's handling. */
fun <T> PluginScope.saga(block: suspend CoroutineScope.() -> T): Deferred<T> {
  val scope = this
  return Host.current.schedule { scope.block() }
}

/** Runs [body] while the [entities] exist (they are not removed while it runs). */
suspend fun <T> withEntities(vararg entities: Entity, body: suspend () -> T): T = body()

fun <T> change(body: ChangeScope.() -> T): T = ChangeScope().body()
