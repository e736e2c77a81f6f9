// Stand-in for the Vim engine: the state machine kept per editor.
package com.maddyhome.idea.vim.impl.state

import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.state.mode.Mode

class VimStateMachineImpl : VimStateMachine {
  override var mode: Mode = Mode.NORMAL()
  override var isReplaceCharacter: Boolean = false
  override var executingCommand: Command? = null

  companion object {
    fun modeToMappingMode(mode: Mode): MappingMode = toMappingMode(mode)
  }
}

fun toMappingMode(mode: Mode): MappingMode = when (mode) {
  is Mode.NORMAL -> MappingMode.NORMAL
  Mode.INSERT, Mode.REPLACE -> MappingMode.INSERT
  is Mode.VISUAL -> MappingMode.VISUAL
  is Mode.SELECT -> MappingMode.SELECT
  is Mode.CMD_LINE -> MappingMode.CMD_LINE
  is Mode.OP_PENDING -> MappingMode.OP_PENDING
}
