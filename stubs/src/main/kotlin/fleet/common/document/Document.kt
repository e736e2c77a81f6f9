// Stand-in for the host IDE's document and editor entities (fleet.common.document).
package fleet.common.document

import andel.editor.Document
import andel.text.Text
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.frontend.editor.DbMutableEditor

class FileAddress(val path: List<String>)
class DocumentFileEntity(val fileAddress: FileAddress?)

class DocumentEntity internal constructor(override val eid: Int, val model: Document, internal val file: DocumentFileEntity?) : LegacyEntity {
  val text: Text get() = model.text
  override fun toString() = "DocumentEntity#$eid"
}

/** The file a document was opened from, or null. */
val DocumentEntity.documentFileEntity: DocumentFileEntity? get() = file

class EditorEntity internal constructor(override val eid: Int, val document: DocumentEntity) : LegacyEntity {
  /** The host's editor behind this entity. */
  val model: DbMutableEditor by lazy { DbMutableEditor(this) }
  override fun toString() = "EditorEntity#$eid"
}

/** An entity that belongs to a document. */
interface DocumentComponentEntity : LegacyEntity {
  var document: DocumentEntity
}
