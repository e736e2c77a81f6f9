/*
 * Implements IdeaVim's NativeActionManager for Fleet; the class declares no members.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.NativeActionManager

class FleetNativeActionManager : NativeActionManager
