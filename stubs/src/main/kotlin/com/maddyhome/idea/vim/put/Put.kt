// Stand-in for the Vim engine: putting register text (`p` `P`), which the plug-in extends.
package com.maddyhome.idea.vim.put

import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.common.*
import com.maddyhome.idea.vim.handler.*
import com.maddyhome.idea.vim.state.mode.*

/** The host's own paste, when it offers one. */
interface VimPasteProvider

class ProcessedTextData(val text: String, val typeInRegister: SelectionType)

/** What to put: [text] of [type], [count] times, before or after the caret, or exactly at [at]. */
class PutData(val text: String, val type: SelectionType, val count: Int, val before: Boolean, val at: Int? = null)

interface VimPut {
  fun notifyAboutIdeaPut(editor: VimEditor?)
  fun putTextViaIde(pasteProvider: VimPasteProvider, vimEditor: VimEditor, vimContext: ExecutionContext, text: ProcessedTextData,
                    subMode: SelectionType, data: PutData, additionalData: Map<String, Any>)
  fun getProviderForPasteViaIde(editor: VimEditor, typeInRegister: SelectionType, data: PutData): VimPasteProvider?
  /** Indents the put lines [startOffset, endOffset); gives the new end. */
  fun doIndent(editor: VimEditor, caret: VimCaret, context: ExecutionContext, startOffset: Int, endOffset: Int): Int
  fun putText(editor: VimEditor, caret: VimCaret, context: ExecutionContext, data: PutData): Boolean
}

abstract class VimPutBase : VimPut {
  override fun putText(editor: VimEditor, caret: VimCaret, context: ExecutionContext, data: PutData): Boolean {
    getProviderForPasteViaIde(editor, data.type, data)?.let {
      putTextViaIde(it, editor, context, ProcessedTextData(data.text, data.type), data.type, data, emptyMap())
      notifyAboutIdeaPut(editor)
      return true
    }
    val ed = editor as MutableVimEditor
    val t = ed.text(); val pos = caret.offset.point.coerceIn(0, t.length)
    var ins = data.text.repeat(data.count)
    if (ins.isEmpty()) return false
    if (data.type == SelectionType.LINE_WISE) {
      var lead = 0
      val at = data.at ?: if (data.before) t.lineStartAt(pos) else t.lineEndAt(pos).let {
        if (it < t.length) it + 1 else { ins = "\n" + ins.removeSuffix("\n"); lead = 1; it }
      }
      ed.insertText(Offset(at), ins)
      doIndent(editor, caret, context, at + lead, at + ins.length)
      ed.moveCaret(caret, ed.text().let { it.clampNormal(it.firstNonBlank(at + lead)) })
    } else {
      val at = data.at ?: if (data.before || pos >= t.length || t[pos] == '\n') pos else pos + 1
      ed.insertText(Offset(at), ins)
      ed.moveCaret(caret, ed.text().clampNormal(at + ins.length - 1))
    }
    return true
  }
}
