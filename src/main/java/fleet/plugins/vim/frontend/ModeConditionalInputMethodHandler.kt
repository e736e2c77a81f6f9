/*
 * Gates editor text input on the current Vim mode by wrapping another InputMethodHandler. The mode
 * is read each time the handler is invoked. Normal, visual and operator-pending modes get a
 * handler that ignores every focus data context. Insert, replace, select and command-line modes
 * run the delegate with the same arguments.
 */
package fleet.plugins.vim.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpRect
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.state.mode.Mode
import fleet.compose.foundation.FocusDataContext
import noria.NoriaContext
import noria.ui.components.editor.EditorData
import noria.ui.components.editor.EditorID
import noria.ui.components.editor.EditorModel
import noria.ui.components.editor.EditorViewport
import noria.ui.components.editor.InputMethodHandler
import noria.ui.core.FocusNode

internal data class ModeConditionalInputMethodHandler(
  val fleetVimStateMachine: VimStateMachine,
  val delegateInputMethodHandler: InputMethodHandler,
) : InputMethodHandler {
  @Composable
  override operator fun NoriaContext.invoke(
    editorId: EditorID,
    editorData: EditorData,
    editorModel: EditorModel,
    focusNode: FocusNode,
    viewport: EditorViewport,
    parentBounds: DpRect
  ): (FocusDataContext) -> Unit = when (fleetVimStateMachine.mode) {
    is Mode.NORMAL, is Mode.VISUAL, is Mode.OP_PENDING -> {
      {} // Do nothing, effectively discarding events
    }
    // Because this when is used as an expression it must cover every Mode, so adding a mode
    // requires a new branch here.
    Mode.INSERT, Mode.REPLACE, is Mode.SELECT, is Mode.CMD_LINE -> {
      with(delegateInputMethodHandler) { invoke(editorId, editorData, editorModel, focusNode, viewport, parentBounds) }
    }
  }
}
