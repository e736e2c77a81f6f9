// Stand-in for the Vim engine: a caret as the engine sees it.
package com.maddyhome.idea.vim.api

import com.maddyhome.idea.vim.common.EditorLine
import com.maddyhome.idea.vim.common.LiveRange
import com.maddyhome.idea.vim.common.Offset
import com.maddyhome.idea.vim.group.visual.VisualChange

interface ImmutableVimCaret {
  val editor: VimEditor
  val isValid: Boolean
  val isPrimary: Boolean
  val offset: Offset
  val bufferPosition: BufferPosition
  val visualPosition: VimVisualPosition
  val line: EditorLine.Pointer
  val visualLineStart: Int
  val selectionStart: Int
  val selectionEnd: Int
  val vimLastColumn: Int
  val vimSelectionStart: Int
  val vimInsertStart: LiveRange
  val lastSelectionInfo: SelectionInfo
  val vimLastVisualOperatorRange: VisualChange?
  val markStorage: LocalMarkStorage
  val registerStorage: CaretRegisterStorage
  fun getVimLine(): Int
  fun hasSelection(): Boolean
}

interface VimCaret : ImmutableVimCaret {
  override var vimLastColumn: Int
  override var vimSelectionStart: Int
  override var vimInsertStart: LiveRange
  override var lastSelectionInfo: SelectionInfo
  override var vimLastVisualOperatorRange: VisualChange?

  fun resetLastColumn()
  fun vimSelectionStartClear()
  fun moveToOffsetNative(offset: Int)
  fun moveToInlayAwareOffset(newOffset: Int): VimCaret
  fun moveToBufferPosition(position: BufferPosition)
  fun moveToVisualPosition(position: VimVisualPosition)
  fun setVimLastColumnAndGetCaret(col: Int): VimCaret
  fun removeSelection()
  fun setSelection(start: Offset, end: Offset)

  /** Moves the caret to [offset], kept inside the text. */
  fun moveToOffset(offset: Int) {
    val size = (editor as MutableVimEditor).fileSize().toInt()
    moveToOffsetNative(offset.coerceIn(0, size))
  }
}

abstract class VimCaretBase : VimCaret
