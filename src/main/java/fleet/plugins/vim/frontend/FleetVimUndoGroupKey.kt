/*
 * Undo group key whose attributes include the group in the log and set mergeKey to "vim.group."
 * plus groupId, so a null groupId gives "vim.group.null".
 */
package fleet.plugins.vim.frontend

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupKey

data class FleetVimUndoGroupKey(val groupId: Any?) : UndoGroupKey  {
  override fun toAttributes(): UndoGroupAttributes =
    UndoGroupAttributes.with(UndoGroupAttributes.includeIntoLog, true)
      .with(UndoGroupAttributes.mergeKey, "vim.group.$groupId")
}
