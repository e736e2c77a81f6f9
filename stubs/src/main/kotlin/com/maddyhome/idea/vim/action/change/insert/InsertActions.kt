// Stand-in for the Vim engine: entering Insert mode (i a A I gI gi o O) and the Insert-mode keys (<C-W> <C-M> <Esc>).
package com.maddyhome.idea.vim.action.change.insert

import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.command.*
import com.maddyhome.idea.vim.common.*
import com.maddyhome.idea.vim.handler.*
import com.maddyhome.idea.vim.state.mode.*
import kotlin.math.max

/** Enters Insert mode with each caret where [f] puts it (it may edit first: o O). */
abstract class InsertHandler(private val f: (MutableVimEditor, Int) -> Int?) : ChangeEditorActionHandler.SingleExecution() {
  override val type get() = Command.Type.INSERT
  override fun execute(editor: VimEditor, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Boolean {
    val ed = editor as MutableVimEditor
    for (c in ed.carets().sortedByDescending { it.offset.point }) {
      val o = f(ed, c.offset.point.coerceIn(0, ed.text().length)) ?: return false
      ed.moveCaret(c, o)
    }
    ed.vimChangeActionSwitchMode = Mode.INSERT
    return true
  }
}

class InsertBeforeCursorAction : InsertHandler({ _, p -> p })
class InsertAfterCursorAction : InsertHandler({ ed, p -> if (p < ed.text().lineEndAt(p)) p + 1 else p })
class InsertAfterLineEndAction : InsertHandler({ ed, p -> ed.text().lineEndAt(p) })
class InsertBeforeFirstNonBlankAction : InsertHandler({ ed, p -> ed.text().firstNonBlank(p) })
class InsertLineStartAction : InsertHandler({ ed, p -> ed.text().lineStartAt(p) })
class InsertAtPreviousInsertAction : InsertHandler({ ed, p -> VimChangeGroupBase.lastInsert?.let { ed.text().offsetAtColumn(it.line, it.column) } ?: p })
class InsertNewLineBelowAction : InsertHandler({ ed, p -> val e = ed.text().lineEndAt(p); ed.insertText(Offset(e), "\n"); e + 1 })
class InsertNewLineAboveAction : InsertHandler({ ed, p -> val s = ed.text().lineStartAt(p); ed.insertText(Offset(s), "\n"); s })

/** <C-W>: deletes the word before the caret (at a line's start, the line break). */
class InsertDeletePreviousWordAction : ChangeEditorActionHandler.ForEachCaret() {
  override val type get() = Command.Type.DELETE
  override fun execute(editor: VimEditor, caret: com.maddyhome.idea.vim.api.VimCaret, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Boolean {
    val ed = editor as MutableVimEditor
    val t = ed.text(); val p = caret.offset.point.coerceIn(0, t.length); val ls = t.lineStartAt(p)
    val s = if (p == ls) p - 1 else max(ls, t.prevWordStart(p, false))
    if (s < 0) return false
    ed.deleteString(TextRange(s, p))
    ed.moveCaret(caret, s)
    return true
  }
}

/** <C-M>: a line break, through the plug-in's processEnter. */
class InsertEnterAction : ChangeEditorActionHandler.SingleExecution() {
  override val type get() = Command.Type.INSERT
  override fun execute(editor: VimEditor, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Boolean {
    val ed = editor as MutableVimEditor
    for (c in ed.carets()) injector.changeGroup.processEnter(editor, c, context)
    return true
  }
}

/** <Esc> <C-[> <C-C>: back to Normal mode through the editor's exitInsertMode. */
class InsertExitModeAction : ChangeEditorActionHandler.SingleExecution() {
  override val type get() = Command.Type.OTHER_SELF_SYNCHRONIZED
  override fun execute(editor: VimEditor, context: ExecutionContext, argument: Argument?, operatorArguments: OperatorArguments): Boolean {
    (editor as MutableVimEditor).exitInsertMode(context, operatorArguments)
    return true
  }
}
