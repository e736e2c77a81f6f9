/*
 * Converts editor keystrokes into Vim key notation and passes them through the Vim engine.
 * handleKey checks that Vim is enabled and that the key did not come from Vim itself. It forces
 * the default mappings to register, then parses the notation into a single keystroke. It then
 * performs an internal action that carries a VimKeyHandlerContext. That action runs
 * KeyHandler.processKey against an immutable editor view. Only an Executable result opens a mutate
 * block with a mutable editor, after which the status bar and the stored undo group key are
 * updated. vimNotationFor builds notation strings such as `<C-A>`, the same form handleKey
 * receives as vimKeyNotation.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.KeyProcessResult
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.impl.state.VimStateMachineImpl
import com.maddyhome.idea.vim.key.addLeafs
import fleet.common.document.EditorEntity
import fleet.frontend.actions.writeEditorCallback
import fleet.kernel.plugins.PluginScope
import noria.model.Action
import noria.model.ActionId
import noria.model.Propagate
import noria.model.buildAction
import noria.model.performAction
import noria.ui.components.editor.IEditorViewport
import noria.ui.components.editor.MonospacedFontMetrics
import noria.ui.events.HandlerScope
import noria.ui.events.Input
import noria.windowManagement.api.ModifierKey
import noria.windowManagement.extensions.ALT_OPTION
import noria.windowManagement.extensions.COMMAND_WIN_SUPER
import noria.windowManagement.extensions.CONTROL
import noria.windowManagement.extensions.Keys
import noria.windowManagement.extensions.SHIFT
import noria.windowManagement.extensions.isCharacterKey
import noria.windowManagement.extensions.isModifierKey
import noria.windowManagement.extensions.isWhitespaceKey

/**
 * Handles key presses in Vim mode, deferring to the Vim plugin where necessary.
 *
 * @return whether the key press was handled or not
 */
fun HandlerScope.handleKey(
  pluginScope: PluginScope,
  vimKeyNotation: String,
  editorEntity: EditorEntity,
  editorViewport: IEditorViewport,
  monospacedFontMetrics: MonospacedFontMetrics,
): Propagate {
  // Keys on an action context flagged comesFromVim are passed on untouched, so actions that Vim
  // triggers are not fed back into this handler.
  if (injector.enabler.isEnabled() && !actionContext.comesFromVim) {
    // Reading the lazy value runs the mapping registration once, before the first key is
    // processed. The initializer only ever yields true, so the check matters for its side effect.
    check(mappingsInitialised.value)
    // single() throws unless the notation parses to exactly one keystroke, so callers must pass
    // one key such as `<Esc>`, not a sequence.
    val keyStroke = injector.parser.parseKeys(vimKeyNotation).single()
    // An editor without a Vim state machine returns CONTINUE, leaving the key to normal editor
    // handling.
    return editorEntity.fleetVimStateMachine?.let { state ->
      val mappingMode = VimStateMachineImpl.modeToMappingMode(state.mode)
      // The keystroke is turned back into notation so it matches the strings in mappingsToSkip.
      // Backspace, Enter and Tab in insert mode therefore skip Vim.
      if (!mappingsToSkip.contains(injector.parser.toKeyNotation(keyStroke) to mappingMode)) {
        // The Propagate result of the action becomes the handler's result. The context key carries
        // everything the action reads later.
        performAction(
          actionContext.put(
            VimDataKeys.KeyHandlerContext, VimKeyHandlerContext(
              pluginScope,
              editorEntity,
              editorViewport,
              monospacedFontMetrics,
              state,
              keyStroke,
              actionContext
            )
          ),
          vimKeyHandlerAction(pluginScope),
        )
      }
      else Propagate.CONTINUE
    } ?: Propagate.CONTINUE
  }
  else return Propagate.CONTINUE
}

/**
 * An action used internally to handle keystrokes in Vim mode.
 *
 * @param pluginScope plugin scope.
 * @return an action.
 */
fun vimKeyHandlerAction(pluginScope: PluginScope): Action {
  return buildAction(ActionId("fleet.plugins.vim/internal-vim-key-handler-action"), "Vim Key Handler Action") {
    // The action depends on KeyHandlerContext being present in its context, which handleKey
    // supplies with actionContext.put.
    val keyHandlerContextRequirement = required(VimDataKeys.KeyHandlerContext)
    writeEditorCallback {
      val keyHandlerContext = getValue(keyHandlerContextRequirement)
      // Key processing sees only this immutable view, so no editor change can happen until a
      // command is known to be executable.
      val vimEditor = FleetImmutableVimEditor(
        editorEntity = keyHandlerContext.editorEntity,
        editorState = editor,
        state = keyHandlerContext.state,
      )
      val keyHandler = KeyHandler.getInstance()
      val result = keyHandler.processKey(
        keyHandlerContext.keyStroke,
        vimEditor,
        true,
        false,
        KeyProcessResult.AsyncKeyProcessBuilder(keyHandler.keyHandlerState),
      )

      // Unknown lets the key propagate. Any other non-executable result matches neither branch, so
      // propagate() is not called and nothing is mutated.
      when {
        result == KeyProcessResult.Unknown -> propagate()
        result is KeyProcessResult.Executable -> mutate {
          // The mutable editor wraps the mutate receiver and reuses the viewport, font metrics and
          // state machine captured when the key arrived.
          val mutableVimEditor = FleetMutableVimEditor(
            pluginScope = keyHandlerContext.pluginScope,
            editorEntity = keyHandlerContext.editorEntity,
            editorViewport = keyHandlerContext.editorViewport,
            monospacedFontMetrics = keyHandlerContext.monospacedFontMetrics,
            mutableEditor = this,
            stateMachine = keyHandlerContext.state,
          )
          result.execute(
            mutableVimEditor,
            FleetExecutionContext(keyHandlerContext.actionContext),
          )
          // The status bar is refreshed after the command has run, so it reflects the resulting
          // state.
          FleetVimMessages().updateStatusBar(mutableVimEditor)
          // The undo group key reached during execution is kept on the component. The `!!` throws
          // if the editor entity has no fleetVimComponent.
          keyHandlerContext.editorEntity.fleetVimComponent!!.lastUndoGroupKey = mutableVimEditor.currentUndoGroupKey
        }
      }
    }
  }
}

/**
 * Entries are compared against parser-produced notation paired with the current mapping mode.
 */
private val mappingsToSkip = listOf(
  "<BS>" to MappingMode.INSERT,
  "<CR>" to MappingMode.INSERT,
  "<Tab>" to MappingMode.INSERT,
)

private val mappingsInitialised = lazy {
  // Every key sequence of every default mapping is added in every listed mode. toSet drops
  // sequences that parse identically, so a leaf is not added twice for the same mapping and mode.
  for ((action, modes, keys) in defaultMappings) {
    val keyStrokes = keys.map(injector.parser::parseKeys).toSet()
    for (mode in modes) {
      for (parsedKeys in keyStrokes) {
        // Each leaf gets a FakeLazyVimCommand holding the mapping's full keystroke set and modes,
        // not only the sequence being added.
        addLeafs(
          FleetVimKeyGroup.getKeyRoot(mode),
          parsedKeys,
          FakeLazyVimCommand(
            keyStrokes,
            modes,
            action,
          )
        )
      }
    }
  }
  true
}

// Distance from a control character to its printable counterpart (e.g. 0x01 -> 'A')
private const val ASCII_CONTROL_CHARACTER_OFFSET = 64

/**
 * Builds the Vim key notation for a keystroke, e.g. `<C-A>` or `<Esc>`.
 */
fun vimNotationFor(keystroke: Input.Keystroke, codePoint: Int?): String? {
  val key = keystroke.key
  val modifiers = keystroke.modifiers.modifierKeys

  // A bare modifier press has no notation and yields null.
  if (key.isModifierKey) return null

  var isSpecial = false
  val specialKeys = mutableListOf<String?>()
  // Prefixes always appear in the order C, A, D, then S, then the key name; for example,
  // Ctrl+Alt+Left gives `<C-A-Left>`.
  if (modifiers.contains(ModifierKey.CONTROL)) {
    specialKeys.add("C")
    isSpecial = true
  }
  if (modifiers.contains(ModifierKey.ALT_OPTION)) {
    specialKeys.add("A")
    isSpecial = true
  }
  if (modifiers.contains(ModifierKey.COMMAND_WIN_SUPER)) {
    specialKeys.add("D")
    isSpecial = true
  }
  // Shift is spelled out only for non-character, non-whitespace keys. For character keys it is
  // expected to be reflected in codePoint already, for example 'A' rather than `<S-a>`.
  if (!key.isCharacterKey && !key.isWhitespaceKey) {
    isSpecial = true
    if (modifiers.contains(ModifierKey.SHIFT)) {
      specialKeys.add("S")
    }
  }
  // Named keys force angle brackets even without modifiers. Tab, Space and Return get them here
  // although the whitespace check above skipped them.
  val specialKey = when {
    key == Keys.backspace -> {
      isSpecial = true
      "BS"
    }
    key == Keys.tab -> {
      isSpecial = true
      "Tab"
    }
    key == Keys.`return` -> {
      isSpecial = true
      "CR"
    }
    key == Keys.escape -> {
      isSpecial = true
      "Esc"
    }
    key == Keys.space -> {
      isSpecial = true
      "Space"
    }
    key == Keys.delete -> {
      isSpecial = true
      "Del"
    }
    key == Keys.up -> {
      isSpecial = true
      "Up"
    }
    key == Keys.down -> {
      isSpecial = true
      "Down"
    }
    key == Keys.left -> {
      isSpecial = true
      "Left"
    }
    key == Keys.right -> {
      isSpecial = true
      "Right"
    }
    key == Keys.f1 -> {
      isSpecial = true
      "F1"
    }
    key == Keys.f2 -> {
      isSpecial = true
      "F2"
    }
    key == Keys.f3 -> {
      isSpecial = true
      "F3"
    }
    key == Keys.f4 -> {
      isSpecial = true
      "F4"
    }
    key == Keys.f5 -> {
      isSpecial = true
      "F5"
    }
    key == Keys.f6 -> {
      isSpecial = true
      "F6"
    }
    key == Keys.f7 -> {
      isSpecial = true
      "F7"
    }
    key == Keys.f8 -> {
      isSpecial = true
      "F8"
    }
    key == Keys.f9 -> {
      isSpecial = true
      "F9"
    }
    key == Keys.f10 -> {
      isSpecial = true
      "F10"
    }
    key == Keys.f11 -> {
      isSpecial = true
      "F11"
    }
    key == Keys.f12 -> {
      isSpecial = true
      "F12"
    }
    key == Keys.insert -> {
      isSpecial = true
      "Insert"
    }
    key == Keys.home -> {
      isSpecial = true
      "Home"
    }
    key == Keys.end -> {
      isSpecial = true
      "End"
    }
    key == Keys.pageUp -> {
      isSpecial = true
      "PageUp"
    }
    key == Keys.pageDown -> {
      isSpecial = true
      "PageDown"
    }
    key == Keys.numpad0 -> {
      isSpecial = true
      "k0"
    }
    key == Keys.numpad1 -> {
      isSpecial = true
      "k1"
    }
    key == Keys.numpad2 -> {
      isSpecial = true
      "k2"
    }
    key == Keys.numpad3 -> {
      isSpecial = true
      "k3"
    }
    key == Keys.numpad4 -> {
      isSpecial = true
      "k4"
    }
    key == Keys.numpad5 -> {
      isSpecial = true
      "k5"
    }
    key == Keys.numpad6 -> {
      isSpecial = true
      "k6"
    }
    key == Keys.numpad7 -> {
      isSpecial = true
      "k7"
    }
    key == Keys.numpad8 -> {
      isSpecial = true
      "k8"
    }
    key == Keys.numpad9 -> {
      isSpecial = true
      "k9"
    }
    // With Ctrl held, a control code point is shifted back to its printable letter: codePoint 1
    // plus 64 gives 65, "A", so Ctrl+A becomes `<C-A>`.
    codePoint != null -> when {
      modifiers.contains(ModifierKey.CONTROL) && Character.isISOControl(codePoint) ->
        Character.toString(codePoint + ASCII_CONTROL_CHARACTER_OFFSET)
      else -> Character.toString(codePoint)
    }
    else -> null
  }
  specialKeys.add(specialKey)
  // Parts are joined with hyphens; for example, ["C", "A"] becomes "C-A".
  val notation = specialKeys.joinToString("-")
  return when {
    // Plain characters stay bare: an unmodified 'x' yields "x", while any modifier or named key
    // wraps the result in angle brackets.
    isSpecial -> "<${notation}>"
    else -> notation
  }
}
