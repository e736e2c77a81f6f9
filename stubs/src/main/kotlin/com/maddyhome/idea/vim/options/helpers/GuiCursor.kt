// Stand-in for the Vim engine: the caret shape per mode (Vim's default 'guicursor').
package com.maddyhome.idea.vim.options.helpers

import com.maddyhome.idea.vim.state.mode.Mode

enum class GuiCursorMode {
  NORMAL, VISUAL, SELECT, OP_PENDING, INSERT, REPLACE, CMD_LINE;

  companion object {
    /** The mode whose shape the caret takes; [isReplaceCharacter] (`r` waiting) counts as Replace. */
    fun fromMode(mode: Mode, isReplaceCharacter: Boolean): GuiCursorMode = when {
      isReplaceCharacter -> REPLACE
      else -> when (mode) {
        is Mode.NORMAL -> NORMAL
        is Mode.VISUAL -> VISUAL
        is Mode.SELECT -> SELECT
        is Mode.OP_PENDING -> OP_PENDING
        Mode.INSERT -> INSERT
        Mode.REPLACE -> REPLACE
        is Mode.CMD_LINE -> CMD_LINE
      }
    }
  }
}

/** Block, horizontal bar (underline) or vertical bar. */
enum class GuiCursorType { BLOCK, HOR, VER }

/** A shape; [thickness] is the bar's share of the cell in percent. */
data class GuiCursorAttributes(val type: GuiCursorType, val thickness: Int)

object GuiCursorOptionHelper {
  /** Vim's defaults: a block in Normal, Visual and Command-line, a vertical bar in Insert, an underline in Replace and Operator-pending. */
  fun getAttributes(mode: GuiCursorMode): GuiCursorAttributes = when (mode) {
    GuiCursorMode.NORMAL, GuiCursorMode.VISUAL, GuiCursorMode.SELECT, GuiCursorMode.CMD_LINE -> GuiCursorAttributes(GuiCursorType.BLOCK, 0)
    GuiCursorMode.INSERT -> GuiCursorAttributes(GuiCursorType.VER, 25)
    GuiCursorMode.REPLACE -> GuiCursorAttributes(GuiCursorType.HOR, 20)
    GuiCursorMode.OP_PENDING -> GuiCursorAttributes(GuiCursorType.HOR, 50)
  }
}
