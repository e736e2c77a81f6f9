package fleet.plugins.vim.frontend

import andel.editor.Editor
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.state.VimStateMachine
import fleet.common.document.EditorEntity

/**
 * A read-only view of the editor for the Vim engine while it reads a key: it carries the editor's
 * state machine, and all edits go through FleetMutableVimEditor instead.
 */
class FleetImmutableVimEditor(
  val editorEntity: EditorEntity,
  val editorState: Editor,
  state: VimStateMachine,
) : VimEditor {
  internal val stateMachine: VimStateMachine = state
}
