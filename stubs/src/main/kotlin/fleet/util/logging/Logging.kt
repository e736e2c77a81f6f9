// Stand-in for the host IDE's logging (fleet.util.logging): warnings and errors go to stderr, the rest nowhere.
package fleet.util.logging

import kotlin.reflect.KClass

class KLogger(private val name: String) {
  val isDebugEnabled: Boolean get() = false
  val isTraceEnabled: Boolean get() = false
  fun trace(message: String) {}
  fun trace(message: () -> Any?) {}
  fun debug(message: String) {}
  fun info(message: String) {}
  fun warn(message: String) = System.err.println("WARN $name: $message")
  fun error(message: String) = System.err.println("ERROR $name: $message")
  fun error(e: Throwable, message: String) = System.err.println("ERROR $name: $message: $e")
}

object KLoggers {
  fun logger(type: KClass<*>) = KLogger(type.java.name)
  fun logger(type: Class<*>) = KLogger(type.name)
}
