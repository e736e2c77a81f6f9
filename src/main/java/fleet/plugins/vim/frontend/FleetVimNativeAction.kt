/*
 * Holds a native action as a function of the mutable editor, the action context and an undo group
 * key.
 */
package fleet.plugins.vim.frontend

import andel.editor.MutableEditor
import com.maddyhome.idea.vim.api.NativeAction
import noria.model.ActionContext

data class FleetVimNativeAction(
  override val action: (MutableEditor, ActionContext, FleetVimUndoGroupKey) -> Unit,
) : NativeAction
