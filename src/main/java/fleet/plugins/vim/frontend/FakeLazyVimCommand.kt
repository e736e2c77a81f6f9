package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import com.maddyhome.idea.vim.key.LazyVimCommand
import javax.swing.KeyStroke

/**
 * A key tree leaf whose action is already built, so nothing is loaded lazily.
 */
class FakeLazyVimCommand(
  keys: Set<List<KeyStroke>>,
  modes: Set<MappingMode>,
  private val action: EditorActionHandlerBase,
) : LazyVimCommand(keys, modes) {
  override val instance: EditorActionHandlerBase
    get() = action
}
