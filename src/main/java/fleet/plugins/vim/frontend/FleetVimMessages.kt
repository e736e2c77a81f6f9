/*
 * Backs IdeaVim's message service: it keeps the error flag in memory, returns message keys
 * unchanged and writes status bar text into the editor's Vim component. Writes go through an async
 * change on the editor's plugin scope, so the text appears after the call returns.
 */
package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.takeIfExists
import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimMessagesBase
import com.maddyhome.idea.vim.helper.EngineStringHelper
import com.maddyhome.idea.vim.state.mode.Mode
import fleet.frontend.editor.DbMutableEditor

internal class FleetVimMessages : VimMessagesBase() {
  private var myErrorState: Boolean = false
  override fun clearError() {
    myErrorState = false
  }

  override fun indicateError() {
    myErrorState = true
  }

  override fun isError(): Boolean {
    return myErrorState
  }

  /**
   * Formatting parameters are ignored, so the key itself is the text that gets shown.
   */
  override fun message(key: String, vararg params: Any): String {
    return key
  }

  private var statusBar: String? = null

  fun getStatusBarMessage(): String? = statusBar

  override fun showStatusBarMessage(editor: VimEditor?, message: String?) {
    if (editor != null) {
      // Accepts only a Fleet editor backed by DbMutableEditor; any other editor throws
      // IllegalArgumentException. A null editor shows nothing.
      require(editor is FleetMutableVimEditor)
      require(editor.mutableEditor is DbMutableEditor)

      editor.pluginScope.changeAsync {
        val dbEntity = editor.mutableEditor.dbEditor
        // The editor entity may no longer exist when the change runs, and in that case nothing is
        // written.
        val vimComponent = takeIfExists(dbEntity)?.fleetVimComponent
        vimComponent?.modeStatusBarContent = message
      }
    }
  }

  fun updateStatusBar(editor: VimEditor) {
    require(editor is FleetMutableVimEditor)
    require(editor.mutableEditor is DbMutableEditor)

    editor.pluginScope.changeAsync {
      val dbEntity = editor.mutableEditor.dbEditor
      val vimComponent = takeIfExists(dbEntity)?.fleetVimComponent
      if (vimComponent != null) {
        val keyHandlerState = KeyHandler.getInstance().keyHandlerState
        // Shows the keys typed so far for the pending command and the pending mapping together.
        val keys = EngineStringHelper.toPrintableCharacters(
          keyHandlerState.commandBuilder.keys + keyHandlerState.mappingState.keys
        )
        vimComponent.cmdStatusBarContent = keys

        val mode = vimComponent.stateMachine.mode
        // In operator-pending mode the mode label is left unchanged.
        if (mode !is Mode.OP_PENDING) {
          vimComponent.modeStatusBarContent = mode.toWidgetString()
        }
      }
    }
  }
}
