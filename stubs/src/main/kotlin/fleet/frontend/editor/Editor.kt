// Stand-in for the host IDE's editor contributions (fleet.frontend.editor): components, interceptors, transformers, status bar.
package fleet.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.MultiCaret
import andel.editor.MutableEditor
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.compose.foundation.input.InputEvent
import fleet.kernel.plugins.ContributionScope
import noria.model.Propagate
import noria.ui.components.editor.CaretStyle
import noria.ui.components.editor.IEditorViewport
import noria.ui.components.editor.InputMethodHandler
import noria.ui.components.editor.MonospacedFontMetrics
import noria.ui.events.HandlerScope
import kotlin.reflect.KClass

/** An entity attached to an editor; the host asks it for its [DocumentComponent]. */
interface EditorComponentEntity : DocumentComponentEntity {
  var editor: EditorEntity
  fun asComponent(changeScope: ChangeScope): DocumentComponent
}

val EditorEntity.multiCaret: MultiCaret get() = model.multiCaret

/** Edits this editor as one change. */
fun EditorEntity.edit(body: MutableEditor.() -> Unit) = model.change { body() }

/** Every editor opened from now on gets an entity of [type], set up by [initializer]. */
fun <T : EditorComponentEntity> ContributionScope.editorComponent(type: KClass<T>, initializer: T.() -> Unit) {
  host.editorComponentFactories += { e -> new(type) { editor = e; document = e.document; initializer() } }
}

typealias InputInterceptor = HandlerScope.(InputEvent, EditorEntity, IEditorViewport, MonospacedFontMetrics) -> Propagate

fun ContributionScope.inputInterceptor(interceptor: InputInterceptor) { host.inputInterceptors += interceptor }

fun ContributionScope.inputMethodHandlerTransformer(transformer: (InputMethodHandler?, EditorEntity) -> InputMethodHandler?) {
  host.inputMethodHandlerTransformers += transformer
}

fun ContributionScope.caretStyleTransformer(transformer: (CaretStyle, EditorEntity) -> CaretStyle) { host.caretStyleTransformers += transformer }

/** A status-bar text for the focused editor (null: nothing shown). */
fun ContributionScope.statusBarExtension(order: Int?, text: (EditorEntity?) -> String?) { host.statusBarExtensions += text }
