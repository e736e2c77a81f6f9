// Stand-in for the Vim engine: the editor as the engine sees it.
package com.maddyhome.idea.vim.api

import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.common.ChangesListener
import com.maddyhome.idea.vim.common.EditorLine
import com.maddyhome.idea.vim.common.LiveRange
import com.maddyhome.idea.vim.common.Offset
import com.maddyhome.idea.vim.common.Pointer
import com.maddyhome.idea.vim.common.TextRange
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType

/** An editor the key handler reads (its state machine through injector.commandStateFor). */
interface VimEditor

/** An editor the engine's commands read and edit. */
interface MutableVimEditor : VimEditor {
  /**
   * Unlike the engine, where VimEditor itself declares most of these reads (text, carets, line
   * offsets, the mode switch) and MutableVimEditor adds the edits, this stub puts them all here
   * and leaves VimEditor empty, so callers must cast to reach them.
   */
  var vimChangeActionSwitchMode: Mode?
  val path: String?
  val scrollingModel: VimScrollingModel
  val selectionModel: VimSelectionModel
  val virtualFile: VirtualFile?
  val document: VimDocument
  var insertMode: Boolean
  val lfMakesNewLine: Boolean
  val projectId: String
  var vimLastSelectionType: SelectionType?

  fun addCaretListener(listener: VimCaretListener)
  fun removeCaretListener(listener: VimCaretListener)
  fun addLine(atPosition: EditorLine.Offset): EditorLine.Pointer?
  fun carets(): List<VimCaret>
  fun nativeCarets(): List<VimCaret>
  fun currentCaret(): VimCaret
  fun primaryCaret(): VimCaret
  fun <T : ImmutableVimCaret> findLastVersionOfCaret(caret: T): T?
  fun forEachCaret(action: (VimCaret) -> Unit)
  fun forEachNativeCaret(action: (VimCaret) -> Unit, reverse: Boolean = false)
  fun removeCaret(caret: VimCaret)
  fun removeSecondaryCarets()
  fun removeSelection()
  fun charAt(offset: Pointer): Char
  fun text(): CharSequence
  fun fileSize(): Long
  fun nativeLineCount(): Int
  fun getLineStartOffset(line: Int): Int
  fun getLineEndOffset(line: Int): Int
  fun getLineRange(line: EditorLine.Pointer): Pair<Offset, Offset>
  fun getLineText(line: Int): String
  fun getLastVisualLineColumnNumber(line: Int): Int
  fun createIndentBySize(size: Int): String
  fun createLiveMarker(start: Offset, end: Offset): LiveRange
  fun deleteString(range: TextRange)
  fun insertText(atPosition: Offset, text: CharSequence)
  fun replaceString(start: Int, end: Int, newString: String)
  fun exitInsertMode(context: ExecutionContext, operatorArguments: OperatorArguments)
  fun exitSelectModeNative(adjustCaret: Boolean)
  fun extractProtocol(): String?
  fun getFoldRegionAtOffset(offset: Int): VimFoldRegion?
  fun hasUnsavedChanges(): Boolean
  fun isDisposed(): Boolean
  fun isDocumentWritable(): Boolean
  fun isInForEachCaretScope(): Boolean
  fun isOneLineMode(): Boolean
  fun isTemplateActive(): Boolean
  fun isWritable(): Boolean
  fun search(pair: Pair<Offset, Offset>, editor: VimEditor, shiftType: LineDeleteShift): Pair<Pair<Offset, Offset>, LineDeleteShift>?
  fun startGuardedBlockChecking()
  fun stopGuardedBlockChecking()
  fun offsetToVisualPosition(offset: Int): VimVisualPosition
  fun offsetToBufferPosition(offset: Int): BufferPosition
  fun bufferPositionToOffset(position: BufferPosition): Int
  fun visualPositionToOffset(position: VimVisualPosition): Offset
  fun visualPositionToBufferPosition(position: VimVisualPosition): BufferPosition
  fun bufferPositionToVisualPosition(position: BufferPosition): VimVisualPosition
  fun vimSetSystemBlockSelectionSilently(start: BufferPosition, end: BufferPosition)
}

data class BufferPosition(val line: Int, val column: Int)
data class VimVisualPosition(val line: Int, val column: Int)

interface VimDocument {
  fun addChangeListener(listener: ChangesListener)
  fun removeChangeListener(listener: ChangesListener)
  fun getOffsetGuard(offset: Offset): LiveRange?
}

/**
 * These are empty in this stub, whereas the engine's scrolling model, selection model, fold region
 * and caret listener each declare members of their own.
 */
interface VimScrollingModel
interface VimSelectionModel
interface VirtualFile
interface VimFoldRegion
interface VimCaretListener
/** How a line deletion shifts the line break (the search that uses it is not used here). */
enum class LineDeleteShift
