/*
 * Adapts the Fleet KLogger to IdeaVim's VimLogger interface and forwards each log level and level
 * check to it unchanged.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.diagnostic.VimLogger
import fleet.util.logging.KLogger

internal class FleetVimLogger(private val fleetLogger: KLogger) : VimLogger {
  override fun debug(data: String) = fleetLogger.debug(data)

  override fun error(message: String) = fleetLogger.error(message)
  /**
   * KLogger takes the throwable first and the message second, so the arguments are swapped here.
   */
  override fun error(message: String, e: Throwable) = fleetLogger.error(e, message)

  override fun info(message: String) = fleetLogger.info(message)

  override fun isDebug(): Boolean = fleetLogger.isDebugEnabled

  override fun isTrace(): Boolean = fleetLogger.isTraceEnabled

  override fun trace(data: String) = fleetLogger.trace(data)

  override fun warn(message: String) = fleetLogger.warn(message)
}
