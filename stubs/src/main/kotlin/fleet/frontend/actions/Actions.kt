// Stand-in for the host IDE's editor actions (fleet.frontend.actions): editor callbacks, the context's editor and split panel.
package fleet.frontend.actions

import andel.editor.Editor
import andel.editor.MutableEditor
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.common.document.EditorEntity
import fleet.frontend.editor.DbMutableEditor
import fleet.host.Host
import noria.model.ActionBuilder
import noria.model.ActionContext
import noria.model.Propagate
import noria.model.Requirement
import noria.model.UniqueDataKey

/** The key under which an action context carries the focused editor. */
val EditorEntityDataKey = UniqueDataKey<EditorEntity>("editor")

fun ActionContext.getEditorEntity(): EditorEntity? = get(EditorEntityDataKey)

/** The panel of at most two editor panes, [activeIndex] being the focused one. */
class SplitPanelEntity internal constructor(override val eid: Int) : LegacyEntity {
  var panes: Int = 1
    internal set
  var activeIndex: Int = 0
    internal set
}

fun ActionContext.getSplitPanelEntity(): SplitPanelEntity = Host.current.splitPanel

class WriteEditorCallbackScope internal constructor(private val context: ActionContext, val editor: Editor) {
  internal var propagated = false

  @Suppress("UNCHECKED_CAST")
  fun <T> getValue(requirement: Requirement<T>): T = context[requirement.key] as T

  /** Runs [body] on the editor as one change. */
  fun mutate(body: MutableEditor.() -> Unit) = (editor as DbMutableEditor).change { body() }

  /** Lets the event go on to the next handler (CONTINUE); otherwise the action answers STOP. */
  fun propagate() { propagated = true }
}

fun ActionBuilder.writeEditorCallback(body: WriteEditorCallbackScope.() -> Unit) {
  callback = { context ->
    val entity = context.getEditorEntity()
    if (entity == null) Propagate.CONTINUE
    else {
      val scope = WriteEditorCallbackScope(context, entity.model)
      scope.body()
      if (scope.propagated) Propagate.CONTINUE else Propagate.STOP
    }
  }
}
