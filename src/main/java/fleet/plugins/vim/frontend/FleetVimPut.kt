/*
 * Adapts the shared Vim put logic to this editor without IDE-level paste. No IDE paste provider is
 * returned for any register type, and doIndent leaves the text unchanged and hands back the given
 * end offset.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.put.ProcessedTextData
import com.maddyhome.idea.vim.put.PutData
import com.maddyhome.idea.vim.put.VimPasteProvider
import com.maddyhome.idea.vim.put.VimPutBase
import com.maddyhome.idea.vim.state.mode.SelectionType

class FleetVimPut : VimPutBase() {
  override fun notifyAboutIdeaPut(editor: VimEditor?) {
  }

  override fun putTextViaIde(
    pasteProvider: VimPasteProvider,
    vimEditor: VimEditor,
    vimContext: ExecutionContext,
    text: ProcessedTextData,
    subMode: SelectionType,
    data: PutData,
    additionalData: Map<String, Any>,
  ) {
    throw IllegalStateException("This is not implemented at the moment")
  }

  /**
   * A null result means no IDE paste provider is offered, whatever the selection type or put data.
   */
  override fun getProviderForPasteViaIde(editor: VimEditor, typeInRegister: SelectionType, data: PutData): VimPasteProvider? {
    return null
  }

  override fun doIndent(
    editor: VimEditor,
    caret: VimCaret,
    context: ExecutionContext,
    startOffset: Int,
    endOffset: Int,
  ): Int {
    return endOffset
  }

}
