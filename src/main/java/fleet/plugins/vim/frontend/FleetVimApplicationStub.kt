/*
 * Implements IdeaVim's VimApplication for Fleet; the class declares no members.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimApplication

class FleetVimApplicationStub : VimApplication
