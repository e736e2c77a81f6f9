package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.state.VimStateMachine

/**
 * The engine's fallback window: an editor with no document of its own, only a state machine.
 */
class DummyVimEditor(val stateMachine: VimStateMachine) : VimEditor
