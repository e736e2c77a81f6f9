// Stand-in for the Vim engine: commands, their arguments and the mapping modes.
package com.maddyhome.idea.vim.command

import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import java.util.EnumSet

class OperatorArguments(val isOperatorPending: Boolean, val count0: Int, val mode: com.maddyhome.idea.vim.state.mode.Mode) {
  val count1: Int get() = maxOf(count0, 1)
}

/** A command's argument: a character (f t r m ...) or the motion an operator (d c y) acts on. */
class Argument(val character: Char = '\u0000', val motion: Command? = null) {
  enum class Type { MOTION, CHARACTER }
}

class Command(val rawCount: Int, val action: EditorActionHandlerBase, val type: Type, val argument: Argument? = null) {
  val count: Int get() = maxOf(rawCount, 1)

  enum class Type { MOTION, INSERT, DELETE, CHANGE, COPY, PASTE, SELECT_REGISTER, OTHER_READONLY, OTHER_WRITABLE, OTHER_SELF_SYNCHRONIZED }

  override fun toString() = "Command(${action.javaClass.simpleName}, count=$rawCount, argument=$argument)"
}

/** The modes a key mapping applies in; each has its own key tree. */
enum class MappingMode {
  NORMAL, VISUAL, SELECT, OP_PENDING, INSERT, CMD_LINE;

  companion object {
    val N: EnumSet<MappingMode> = EnumSet.of(NORMAL)
    val X: EnumSet<MappingMode> = EnumSet.of(VISUAL)
    val O: EnumSet<MappingMode> = EnumSet.of(OP_PENDING)
    val I: EnumSet<MappingMode> = EnumSet.of(INSERT)
    val NX: EnumSet<MappingMode> = EnumSet.of(NORMAL, VISUAL)
    val XO: EnumSet<MappingMode> = EnumSet.of(VISUAL, OP_PENDING)
    val NXO: EnumSet<MappingMode> = EnumSet.of(NORMAL, VISUAL, OP_PENDING)
    val NVO: EnumSet<MappingMode> = EnumSet.of(NORMAL, VISUAL, SELECT, OP_PENDING)
    val ALL: EnumSet<MappingMode> = EnumSet.allOf(MappingMode::class.java)
  }
}
