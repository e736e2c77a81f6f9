/*
 * Implements IdeaVim's SystemInfoService for Fleet; the class declares no members.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.SystemInfoService

class FleetSystemInfoService : SystemInfoService
