/*
 * Gives the Vim jump service a last-jump timestamp that starts at zero.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimJumpServiceBase

class FleetJumpService: VimJumpServiceBase() {
  override var lastJumpTimeStamp: Long = 0
  override fun includeCurrentCommandAsNavigation(editor: VimEditor) {
    TODOUNIT()
  }
}
