/*
 * Wires Vim emulation into the editor on plugin load. It installs the Vim injector, attaches a Vim
 * component entity to each editor, and adds a setting that switches emulation. Keystrokes are
 * converted to Vim notation and passed to handleKey, while any other input carries on to later
 * handlers. Input method handling, caret shape and two status bar slots each check either the
 * injector's enabler or the setting. They return the incoming value unchanged when emulation is
 * off or the editor has no Vim state machine.
 */
package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.byEntityType
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.options.helpers.GuiCursorMode
import com.maddyhome.idea.vim.options.helpers.GuiCursorOptionHelper
import com.maddyhome.idea.vim.options.helpers.GuiCursorType
import fleet.common.document.EditorEntity
import fleet.compose.foundation.input.InputEvent
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.caretStyleTransformer
import fleet.frontend.editor.editorComponent
import fleet.frontend.editor.inputInterceptor
import fleet.frontend.editor.inputMethodHandlerTransformer
import fleet.frontend.editor.statusBarExtension
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import noria.model.Propagate
import noria.ui.components.editor.CaretRenderers
import noria.ui.events.Input

class VimPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = VimPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Assigned first so that the callbacks registered below can read injector.enabler.
    injector = FleetVimInjector()
    // Editors that already exist at load time get a component here, and initialize is called on it
    // directly.
    byEntityType(EditorEntity::class).forEach { editorEntity ->
      new(VimEditorComponentEntity::class) {
        editor = editorEntity
        document = editor.document
        initialize()
      }
    }
    settings {
      setting(vimEmulationEnabled) {
        ui {
          presentableName = "Enable Vim emulation"
          group = SettingsGroups.global
          renderer { lazyDocument, textMatcher, _ ->
            vimEmulationEnabledView(lazyDocument, textMatcher)
          }
        }
      }
    }
    editorComponent(VimEditorComponentEntity::class, VimEditorComponentEntity::initialize)
    // Only a chord made of one keystroke, or an unmapped keystroke, is converted, so a
    // two-keystroke chord gives null. Both a null conversion and a null result from handleKey end
    // in Propagate.CONTINUE.
    inputInterceptor { inputEvent, editorEntity, editorViewport, monospacedFontMetrics ->
      val vimInput = when (inputEvent) {
        is InputEvent.KeymapChord -> if (inputEvent.chord.inputs.size == 1) (inputEvent.chord.inputs.single() as? Input.Keystroke)?.let { vimNotationFor(it, inputEvent.codePoint) } else null
        is InputEvent.UnmappedInput -> (inputEvent.input as? Input.Keystroke)?.let { vimNotationFor(it, inputEvent.codePoint) }
        else -> null
      }
      when {
        vimInput != null -> handleKey(pluginScope, vimInput, editorEntity, editorViewport, monospacedFontMetrics)
        else -> null
      } ?: Propagate.CONTINUE  // input not handled by Vim goes on to the next handler
    }
    // The handler is wrapped only when emulation is enabled and both the state machine and the
    // handler are non-null. In every other case the original handler, possibly null, is returned.
    inputMethodHandlerTransformer { inputMethodHandler, editorEntity ->
      if (!injector.enabler.isEnabled()) {
        inputMethodHandler
      }
      else {
        val vimStateMachine = editorEntity.fleetVimStateMachine
        if (vimStateMachine != null && inputMethodHandler != null) {
          ModeConditionalInputMethodHandler(vimStateMachine, inputMethodHandler)
        }
        else {
          inputMethodHandler
        }
      }
    }
    caretStyleTransformer { style, editorEntity ->
      if (!injector.enabler.isEnabled()) {
        style
      }
      else {
        val fleetVimStateMachine = editorEntity.fleetVimStateMachine
        if (fleetVimStateMachine == null) {
          style
        }
        else {
          // The mode and the replace-character flag select the cursor attributes. Their type maps
          // BLOCK to Block, HOR to Underline and VER to Vertical, and the existing blinking value
          // is kept.
          val guiCursorMode = GuiCursorMode.fromMode(fleetVimStateMachine.mode, fleetVimStateMachine.isReplaceCharacter)
          val attrs = GuiCursorOptionHelper.getAttributes(guiCursorMode)
          with(style) {
            copy(
              blinking = blinking,
              caretRenderer = when (attrs.type) {
                GuiCursorType.BLOCK -> CaretRenderers.Block
                GuiCursorType.HOR -> CaretRenderers.Underline
                GuiCursorType.VER -> CaretRenderers.Vertical
              }.caretRenderer
            )
          }
        }
      }
    }
    // Shows the command-line content. Both status bar slots depend on the vimEmulationEnabled
    // setting rather than on the enabler, and they show nothing when the editor or its component
    // is null.
    statusBarExtension(null) { editorEntity ->
      when {
        querySettingsKey(vimEmulationEnabled, null) -> editorEntity?.fleetVimComponent?.cmdStatusBarContent
        else -> null
      }
    }
    statusBarExtension(null) { editorEntity ->
      when {
        // Shows the mode content, under the same conditions as the command-line slot.
        querySettingsKey(vimEmulationEnabled, null) -> editorEntity?.fleetVimComponent?.modeStatusBarContent
        else -> null
      }
    }
  }
}
