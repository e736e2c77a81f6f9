/*
 * Gives the Vim engine the template state for an editor, returning null for every editor passed
 * in.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimTemplateManager
import com.maddyhome.idea.vim.api.VimTemplateState

class FleetVimTemplateManager : VimTemplateManager {
  override fun getTemplateState(editor: VimEditor): VimTemplateState? { // TODO Does Fleet have templates?
    return null
  }
}
