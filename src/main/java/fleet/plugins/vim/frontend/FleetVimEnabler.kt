package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimEnabler
import fleet.frontend.document.querySettingsKey

/**
 * Vim emulation is on exactly while the "Enable Vim emulation" setting is ticked.
 */
class FleetVimEnabler : VimEnabler {
  override fun isEnabled(): Boolean = querySettingsKey(vimEmulationEnabled, null)
}
