/*
 * Provides mark storage entirely through VimMarkServiceBase and adds no behaviour of its own.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimMarkServiceBase

internal class FleetVimMarkService : VimMarkServiceBase()
