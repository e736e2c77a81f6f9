// Stand-in for the Vim engine: the window commands (<C-W>v s c o w W h j k l), through the plug-in's window group.
package com.maddyhome.idea.vim.action.window

import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.command.*
import com.maddyhome.idea.vim.group.VimWindowGroup
import com.maddyhome.idea.vim.handler.*

/** Runs [f] on injector.window with the context, the primary caret and the count (1 if none). */
abstract class WindowHandler(private val f: VimWindowGroup.(ExecutionContext, VimCaret, Int) -> Unit) : VimActionHandler.SingleExecution() {
  override val type get() = Command.Type.OTHER_READONLY
  override fun execute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    injector.window.f(context, (editor as MutableVimEditor).primaryCaret(), cmd.count)
    return true
  }
}

class VerticalSplitAction : WindowHandler({ c, _, _ -> splitWindowVertical(c, "") })
class HorizontalSplitAction : WindowHandler({ c, _, _ -> splitWindowHorizontal(c, "") })
class CloseWindowAction : WindowHandler({ c, _, _ -> closeCurrentWindow(c) })
class WindowOnlyAction : WindowHandler({ c, _, _ -> closeAllExceptCurrent(c) })
class WindowNextAction : WindowHandler({ c, _, _ -> selectNextWindow(c) })
class WindowPrevAction : WindowHandler({ c, _, _ -> selectPreviousWindow(c) })
class WindowLeftAction : WindowHandler({ c, caret, n -> selectWindowInRow(caret, c, -n, false) })
class WindowRightAction : WindowHandler({ c, caret, n -> selectWindowInRow(caret, c, n, false) })
class WindowUpAction : WindowHandler({ c, caret, n -> selectWindowInRow(caret, c, -n, true) })
class WindowDownAction : WindowHandler({ c, caret, n -> selectWindowInRow(caret, c, n, true) })
