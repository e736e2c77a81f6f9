/*
 * Maps Vim undo and redo onto the editor's undo and redo for the underlying mutable editor. Both
 * require Fleet's editor and execution context types and report success whenever those checks
 * pass.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.undo.UndoRedoBase
import noria.model.components.editor.redo
import noria.model.components.editor.undo

class FleetVimUndoRedo : UndoRedoBase() {
  override fun undo(editor: VimEditor, context: ExecutionContext): Boolean {
    require(editor is FleetMutableVimEditor)
    require(context is FleetExecutionContext)
    // The member undo takes two arguments, so this one-argument call resolves to the imported
    // top-level undo.
    undo(editor.mutableEditor)
    return true
  }

  override fun redo(editor: VimEditor, context: ExecutionContext): Boolean {
    require(editor is FleetMutableVimEditor)
    require(context is FleetExecutionContext)
    redo(editor.mutableEditor)
    return true
  }
}
