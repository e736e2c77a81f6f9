// Stand-in for the Vim engine: Visual-mode types the plug-in names.
package com.maddyhome.idea.vim.group.visual

import com.maddyhome.idea.vim.api.ImmutableVimCaret

/** The extent of the last Visual operation. */
class VisualChange

/** A Visual selection. */
abstract class VimSelection

/**
 * The selection's end that stays while the caret moves in Visual mode (the caret's offset without a selection): the
 * start, or, with the caret at the start, the last selected character.
 */
val ImmutableVimCaret.vimLeadSelectionOffset: Int
  get() = when {
    !hasSelection() -> offset.point
    offset.point == selectionStart -> maxOf(selectionEnd - 1, selectionStart)
    else -> selectionStart
  }
