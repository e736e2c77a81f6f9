/*
 * Stores the six attribute ids as Longs and serves as the EntityFactory. create builds a
 * VimEditorComponentEntityGeneratedImpl from the eid and initialized flag, passing this schema to
 * it.
 */
package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class VimEditorComponentEntityGeneratedSchema(
  public val documentAttr: Long,
  public val editorAttr: Long,
  public val cmdStatusBarContentAttr: Long,
  public val lastUndoGroupKeyAttr: Long,
  public val modeStatusBarContentAttr: Long,
  public val stateMachineAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = VimEditorComponentEntityGeneratedImpl(eid, initialized, this)
}
