// Stand-in for the Vim engine: the window commands (`<C-W>...`) the plug-in implements.
package com.maddyhome.idea.vim.group

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimCaret

interface VimWindowGroup {
  fun selectNextWindow(context: ExecutionContext)
  fun selectPreviousWindow(context: ExecutionContext)
  fun selectWindow(context: ExecutionContext, index: Int)
  /** Focuses the window [relativePosition] places left/right (or up/down when [vertical]). */
  fun selectWindowInRow(caret: VimCaret, context: ExecutionContext, relativePosition: Int, vertical: Boolean)
  fun splitWindowVertical(context: ExecutionContext, filename: String)
  fun splitWindowHorizontal(context: ExecutionContext, filename: String)
  fun closeCurrentWindow(context: ExecutionContext)
  fun closeAllExceptCurrent(context: ExecutionContext)
  fun closeAll(context: ExecutionContext)
}
