// Stand-in for the Vim engine: the key group, which keeps a key tree per mapping mode.
package com.maddyhome.idea.vim.api

import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.key.CommandPartNode
import com.maddyhome.idea.vim.key.ShortcutOwnerInfo
import javax.swing.KeyStroke

interface VimKeyGroup {
  val shortcutConflicts: MutableMap<KeyStroke, ShortcutOwnerInfo>
  fun getActions(editor: VimEditor, keyStroke: KeyStroke): List<NativeAction>
  fun getKeymapConflicts(keyStroke: KeyStroke): List<NativeAction>
  fun showKeyMappings(modes: Set<MappingMode>, editor: VimEditor): Boolean
  fun updateShortcutKeysRegistration()
  /** The root of [mappingMode]'s key tree. */
  fun getKeyRoot(mappingMode: MappingMode): CommandPartNode
}

abstract class VimKeyGroupBase : VimKeyGroup {
  private val keyRoots = HashMap<MappingMode, CommandPartNode>()

  override fun getKeyRoot(mappingMode: MappingMode): CommandPartNode = keyRoots.getOrPut(mappingMode) { CommandPartNode() }

  fun isKeyRoot(node: CommandPartNode): Boolean = keyRoots.values.any { it === node }
}
