// Stand-in for the host IDE's coroutine names (kotlinx.coroutines): work queued on the host's one event loop.
package kotlinx.coroutines

import fleet.host.Host

interface CoroutineScope
interface Job
interface Deferred<out T> : Job

/** Queues [block] on the host's event loop; it runs after the current key's handling. */
fun CoroutineScope.launch(block: suspend CoroutineScope.() -> Unit): Job {
  val scope = this
  return Host.current.schedule { scope.block() }
}
