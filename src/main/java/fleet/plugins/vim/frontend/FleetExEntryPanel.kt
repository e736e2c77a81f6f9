/*
 * Reports the ex entry panel as never active and ignores prompt and clear calls.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ExEntryPanel

class FleetExEntryPanel : ExEntryPanel {
  override fun isActive(): Boolean {
    return false
  }

  override fun setCurrentActionPromptCharacter(c: Char) {

  }

  override fun clearCurrentAction() {

  }
}
