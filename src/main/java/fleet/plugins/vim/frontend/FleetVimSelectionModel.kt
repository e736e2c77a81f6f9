/*
 * Implements IdeaVim's VimSelectionModel for Fleet; the class declares no members.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimSelectionModel

class FleetVimSelectionModel : VimSelectionModel
