// Stand-in for the Vim engine: entering, leaving and turning the Visual selection (v V <Esc> o O).
package com.maddyhome.idea.vim.action.motion.visual

import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.command.*
import com.maddyhome.idea.vim.group.visual.vimLeadSelectionOffset
import com.maddyhome.idea.vim.handler.*
import com.maddyhome.idea.vim.state.mode.*

abstract class VisualHandler(private val f: (MutableVimEditor) -> Boolean) : VimActionHandler.SingleExecution() {
  override val type get() = Command.Type.OTHER_READONLY
  override fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments) = f(editor as MutableVimEditor)
}

class VisualToggleCharacterModeAction : VisualHandler({ injector.visualMotionGroup.toggleVisual(it, SelectionType.CHARACTER_WISE) })
class VisualToggleLineModeAction : VisualHandler({ injector.visualMotionGroup.toggleVisual(it, SelectionType.LINE_WISE) })
class VisualExitModeAction : VisualHandler({ injector.visualMotionGroup.exitVisual(it); true })

private val swap: (MutableVimEditor) -> Boolean = { ed ->
  for (c in ed.carets()) ed.setVisualSelection(c, c.offset.point, c.vimLeadSelectionOffset)
  true
}
class VisualSwapEndsAction : VisualHandler(swap)
/**
 * This is the same swap as `o`; in blockwise Visual mode, Vim's `O` instead moves to the other
 * corner on the same line.
 */
class VisualSwapEndsBlockAction : VisualHandler(swap)
