// Stand-in for the Vim engine: undo and redo, which the plug-in implements.
package com.maddyhome.idea.vim.undo

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor

interface VimUndoRedo {
  fun undo(editor: VimEditor, context: ExecutionContext): Boolean
  fun redo(editor: VimEditor, context: ExecutionContext): Boolean
}

abstract class UndoRedoBase : VimUndoRedo
