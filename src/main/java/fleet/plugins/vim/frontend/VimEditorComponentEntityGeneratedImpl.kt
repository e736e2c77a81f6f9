/*
 * Backs each VimEditorComponentEntity property with an attribute of the database entity. Every
 * getter reads through RTget and every setter writes through RTset, using the attribute objects
 * held by entitySchema. The instance keeps only its entity id, initialized flag and schema, so
 * property values are not held in fields of its own.
 */
package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import com.maddyhome.idea.vim.state.VimStateMachine

class VimEditorComponentEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: `VimEditorComponentEntityGeneratedSchema`) : BaseEntity(eid, VimEditorComponentEntity::class, initialized), VimEditorComponentEntity {


  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(value) { RTset(this, entitySchema.documentAttr, value) }


  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(value) { RTset(this, entitySchema.editorAttr, value) }


  override var cmdStatusBarContent: String?
    get() = RTget(this, entitySchema.cmdStatusBarContentAttr) as String?
    set(value) { RTset(this, entitySchema.cmdStatusBarContentAttr, value) }


  override var lastUndoGroupKey: FleetVimUndoGroupKey?
    get() = RTget(this, entitySchema.lastUndoGroupKeyAttr) as FleetVimUndoGroupKey?
    set(value) { RTset(this, entitySchema.lastUndoGroupKeyAttr, value) }


  override var modeStatusBarContent: String?
    get() = RTget(this, entitySchema.modeStatusBarContentAttr) as String?
    set(value) { RTset(this, entitySchema.modeStatusBarContentAttr, value) }


  /**
   * The non-null casts here and on document and editor make a null from RTget throw rather than be
   * returned, whereas the nullable properties pass null through.
   */
  override var stateMachine: VimStateMachine
    get() = RTget(this, entitySchema.stateMachineAttr) as VimStateMachine
    set(value) { RTset(this, entitySchema.stateMachineAttr, value) }

}
