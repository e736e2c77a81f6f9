/*
 * Implements IdeaVim's VimPsiService for Fleet; the class declares no members.
 */
package fleet.plugins.vim

import com.maddyhome.idea.vim.api.VimPsiService

class FleetVimPsiService : VimPsiService
