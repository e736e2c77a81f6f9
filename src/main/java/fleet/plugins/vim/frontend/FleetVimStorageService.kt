/*
 * Answers the Vim engine's requests for data stored per buffer, tab and window. Every getter
 * returns null whatever the key, and every put keeps nothing, so a read sees no value from an
 * earlier put.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.Key
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimStorageServiceBase

class FleetVimStorageService : VimStorageServiceBase() {
  override fun <T : Any?> getDataFromBuffer(editor: VimEditor, key: Key<T>): T? = null  // TODO

  override fun <T : Any?> putDataToBuffer(editor: VimEditor, key: Key<T>, data: T) {}  // TODO

  override fun <T : Any?> getDataFromTab(editor: VimEditor, key: Key<T>): T? = null  // TODO

  override fun <T : Any?> putDataToTab(editor: VimEditor, key: Key<T>, data: T) {}  // TODO

  override fun <T : Any?> getDataFromWindow(editor: VimEditor, key: Key<T>): T? = null  // TODO

  override fun <T : Any?> putDataToWindow(editor: VimEditor, key: Key<T>, data: T) {}  // TODO
}
