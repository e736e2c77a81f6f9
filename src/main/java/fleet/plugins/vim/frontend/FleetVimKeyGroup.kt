/*
 * Supplies a key group that has no native actions, keymap conflicts or shortcut registration. As a
 * Kotlin object it is one shared instance, so all callers share its shortcutConflicts map.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.NativeAction
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimKeyGroupBase
import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.key.ShortcutOwnerInfo

import javax.swing.KeyStroke

object FleetVimKeyGroup : VimKeyGroupBase() {
    override fun getActions(editor: VimEditor, keyStroke: KeyStroke): List<NativeAction> = emptyList()

    override fun getKeymapConflicts(keyStroke: KeyStroke): List<NativeAction> = emptyList()

    override val shortcutConflicts: MutableMap<KeyStroke, ShortcutOwnerInfo> = HashMap()

    /**
     * Reports success without showing anything, whatever modes are passed.
     */
    override fun showKeyMappings(modes: Set<MappingMode>, editor: VimEditor): Boolean = true

    override fun updateShortcutKeysRegistration() {}
}
