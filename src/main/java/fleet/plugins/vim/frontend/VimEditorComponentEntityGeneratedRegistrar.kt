/*
 * Registers the schema of VimEditorComponentEntity with a SchemaBuilder and returns a factory that
 * holds the resolved attribute ids. registerSchema runs in a fixed order: it declares the
 * supertypes, then attaches each property to an attribute where one is already found, then
 * declares the entity's own four attributes, and finally looks up all six attributes again. The
 * ids from those last lookups, converted to Long, build VimEditorComponentEntityGeneratedSchema.
 */
package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.editor.EditorComponentEntity

public object VimEditorComponentEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(VimEditorComponentEntity::class)
    // Each find-then-add pair uses ?.let, so a property is attached only when RTfindAttribute
    // returns non-null. An attribute that is not found yet is skipped here without error.
    RTfindAttribute(VimEditorComponentEntity::stateMachine)
        ?.let { RTaddPropertyToAttribute(it, VimEditorComponentEntity::stateMachine) }
    RTfindAttribute(VimEditorComponentEntity::lastUndoGroupKey)
        ?.let { RTaddPropertyToAttribute(it, VimEditorComponentEntity::lastUndoGroupKey) }
    RTfindAttribute(VimEditorComponentEntity::modeStatusBarContent)
        ?.let { RTaddPropertyToAttribute(it, VimEditorComponentEntity::modeStatusBarContent) }
    RTfindAttribute(VimEditorComponentEntity::cmdStatusBarContent)
        ?.let { RTaddPropertyToAttribute(it, VimEditorComponentEntity::cmdStatusBarContent) }
    // The document and editor attributes are looked up through the supertype properties but
    // attached to the VimEditorComponentEntity properties, so this entity reuses the inherited
    // attributes.
    RTfindAttribute(DocumentComponentEntity::document)
        ?.let { RTaddPropertyToAttribute(it, VimEditorComponentEntity::document) }
    RTfindAttribute(EditorComponentEntity::editor)
        ?.let { RTaddPropertyToAttribute(it, VimEditorComponentEntity::editor) }
    // Each of the entity's own attributes is declared under a name of the form "<qualified
    // class>/<property>".
    RTdeclareAttribute(VimEditorComponentEntity::cmdStatusBarContent, "fleet.plugins.vim.frontend.VimEditorComponentEntity/cmdStatusBarContent", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(VimEditorComponentEntity::lastUndoGroupKey, "fleet.plugins.vim.frontend.VimEditorComponentEntity/lastUndoGroupKey", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(VimEditorComponentEntity::modeStatusBarContent, "fleet.plugins.vim.frontend.VimEditorComponentEntity/modeStatusBarContent", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // The only difference from the other three declarations is the seventh flag passed to
    // RTSchemaConstructor, which is true here.
    RTdeclareAttribute(VimEditorComponentEntity::stateMachine, "fleet.plugins.vim.frontend.VimEditorComponentEntity/stateMachine", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Arguments must follow the schema constructor's parameter order. Each !! throws
    // NullPointerException if a lookup still returns null after the declarations above.
    return VimEditorComponentEntityGeneratedSchema(
         RTfindAttribute(DocumentComponentEntity::document)!!.toLong(),
         RTfindAttribute(EditorComponentEntity::editor)!!.toLong(),
         RTfindAttribute(VimEditorComponentEntity::cmdStatusBarContent)!!.toLong(),
         RTfindAttribute(VimEditorComponentEntity::lastUndoGroupKey)!!.toLong(),
         RTfindAttribute(VimEditorComponentEntity::modeStatusBarContent)!!.toLong(),
         RTfindAttribute(VimEditorComponentEntity::stateMachine)!!.toLong())
  }
}
