/*
 * Wraps an editor document for the Vim engine. Change listeners are accepted but are never stored
 * or called, and getOffsetGuard returns null for every offset.
 */
package fleet.plugins.vim.frontend

import andel.editor.Document
import com.maddyhome.idea.vim.api.VimDocument
import com.maddyhome.idea.vim.common.ChangesListener
import com.maddyhome.idea.vim.common.LiveRange
import com.maddyhome.idea.vim.common.Offset

class FleetVimDocument(val document: Document) : VimDocument {
    override fun addChangeListener(listener: ChangesListener) {
        // No-op
    }

    override fun getOffsetGuard(offset: Offset): LiveRange? {
        return null
    }

    override fun removeChangeListener(listener: ChangesListener) {
        // No-op
    }
}
