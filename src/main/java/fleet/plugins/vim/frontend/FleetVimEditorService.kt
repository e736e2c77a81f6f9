/*
 * Implements IdeaVim's VimEditorGroup for Fleet; the class declares no members.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimEditorGroup

class FleetVimEditorService : VimEditorGroup
