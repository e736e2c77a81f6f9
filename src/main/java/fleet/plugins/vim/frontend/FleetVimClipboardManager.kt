/*
 * Implements IdeaVim's VimClipboardManager for Fleet; the class declares no members.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimClipboardManager

class FleetVimClipboardManager : VimClipboardManager
