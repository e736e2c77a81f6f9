// Stand-in for the Vim engine: its logger.
package com.maddyhome.idea.vim.diagnostic

interface VimLogger {
  fun isTrace(): Boolean
  fun trace(data: String)
  fun isDebug(): Boolean
  fun debug(data: String)
  fun info(message: String)
  fun warn(message: String)
  fun error(message: String)
  fun error(message: String, e: Throwable)
}
