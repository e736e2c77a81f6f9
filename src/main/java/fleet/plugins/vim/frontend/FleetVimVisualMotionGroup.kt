/*
 * Uses the engine's visual-mode motion base unchanged, with no overrides.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimVisualMotionGroupBase

class FleetVimVisualMotionGroup : VimVisualMotionGroupBase()
