/*
 * Groups one keystroke with the Vim state machine and the editor, viewport, font metrics, plugin
 * scope and action context into a single value with read-only properties.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.state.VimStateMachine
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import javax.swing.KeyStroke
import noria.model.ActionContext
import noria.ui.components.editor.IEditorViewport
import noria.ui.components.editor.MonospacedFontMetrics

/**
 * Being a data class, equals, hashCode and copy use all seven properties, so copy(keyStroke =
 * other) reuses the rest unchanged.
 */
data class VimKeyHandlerContext(val pluginScope: PluginScope,
                                val editorEntity: EditorEntity,
                                val editorViewport: IEditorViewport,
                                val monospacedFontMetrics: MonospacedFontMetrics,
                                val state: VimStateMachine,
                                val keyStroke: KeyStroke,
                                val actionContext: ActionContext)
