/*
 * Gives a Fleet caret per-caret register storage, with every behaviour inherited from the base
 * class.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.CaretRegisterStorageBase

class FleetVimCaretRegisterStorage(caret: FleetVimCaret): CaretRegisterStorageBase(caret)
