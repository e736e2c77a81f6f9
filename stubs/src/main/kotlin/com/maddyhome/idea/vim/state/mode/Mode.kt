// Stand-in for the Vim engine: the editor modes.
package com.maddyhome.idea.vim.state.mode

import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector

/** A mode; `returnTo` is the mode to go back to when this one ends. */
sealed interface Mode {
  /** Normal mode; `returnTo` is Insert or Replace while one Normal command runs from Insert mode. */
  data class NORMAL(val returnTo: Mode? = null) : Mode
  data object INSERT : Mode
  data object REPLACE : Mode
  data class VISUAL(val selectionType: SelectionType, val returnTo: Mode = NORMAL()) : Mode
  data class SELECT(val selectionType: SelectionType, val returnTo: Mode = NORMAL()) : Mode
  data class CMD_LINE(val returnTo: Mode = NORMAL()) : Mode
  /** An operator (d c y) waits for its motion; back to `returnTo` when it ends. */
  data class OP_PENDING(val returnTo: Mode = NORMAL()) : Mode
}

enum class SelectionType { CHARACTER_WISE, LINE_WISE, BLOCK_WISE }

/** True while a mode runs a single command for Insert or Replace mode (its returnTo chain ends there). */
fun isSingleModeActive(mode: Mode): Boolean = when (mode) {
  is Mode.NORMAL -> mode.returnTo == Mode.INSERT || mode.returnTo == Mode.REPLACE
  is Mode.OP_PENDING -> isSingleModeActive(mode.returnTo)
  is Mode.VISUAL -> isSingleModeActive(mode.returnTo)
  is Mode.SELECT -> isSingleModeActive(mode.returnTo)
  is Mode.CMD_LINE -> isSingleModeActive(mode.returnTo)
  Mode.INSERT, Mode.REPLACE -> false
}

val VimEditor.mode: Mode get() = injector.commandStateFor(this).mode
val VimEditor.inVisualMode: Boolean get() = mode is Mode.VISUAL
val VimEditor.inSelectMode: Boolean get() = mode is Mode.SELECT
val VimEditor.inBlockSelection: Boolean
  get() = mode.let { (it as? Mode.VISUAL)?.selectionType ?: (it as? Mode.SELECT)?.selectionType } == SelectionType.BLOCK_WISE
