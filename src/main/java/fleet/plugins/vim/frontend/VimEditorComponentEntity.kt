package fleet.plugins.vim.frontend

import andel.editor.Caret
import andel.editor.DocumentComponent
import com.jetbrains.rhizomedb.ChangeScope
import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.common.Graphemes
import com.maddyhome.idea.vim.impl.state.VimStateMachineImpl
import com.maddyhome.idea.vim.impl.state.toMappingMode
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.multiCaret

interface VimEditorComponentEntity : EditorComponentEntity<DocumentComponent> {
  var stateMachine: VimStateMachine
  var modeStatusBarContent: String?
  var cmdStatusBarContent: String?
  var lastUndoGroupKey: FleetVimUndoGroupKey?

  fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {
    override val order: Int
      get() = Integer.MAX_VALUE - 1

    override fun transformCaret(caret: Caret): Caret {
      // While the plugin is disabled, carets pass through unchanged.
      if (!injector.enabler.isEnabled) {
        return caret
      }
      if (!stateMachine.mode.isEndAllowed) {
        when {
          // A command that may enter insert mode is left alone, so the caret can stay past the
          // line end for it.
          stateMachine.executingCommand?.action?.couldEnterInsertMode == true -> Unit
          else -> {
            val line = document.text.lineAtCharOffset(caret.offset)
            logger.trace { "Adjusting the caret($caret): ${stateMachine.mode}(${stateMachine.mode.isEndAllowed})\n$line" }
            // Empty lines are skipped. For a line spanning chars 10 to 13 ("abc"), a caret at 13
            // or beyond is pulled back.
            if (line.isNotEmpty() && caret.offset >= line.toCharExcludingSeparator.toLong()) {
              // Step back to the last grapheme of the line when the caret is past its end
              val prevOffset = Graphemes.prev(line.asCharSequence(), (line.toCharExcludingSeparator - line.fromChar).toInt())
                ?.let { line.fromChar + it } ?: line.fromChar
              // With fromChar 10 and a grapheme step from 3 back to 2, the caret lands on 12. The
              // coerce keeps it from going before the line start.
              return caret.move(caret.position.move(prevOffset.coerceAtLeast(line.fromChar), false))
            }
          }
        }
      }

      return caret
    }

    override fun onCommit() {
      if (!injector.enabler.isEnabled) {
        return
      }
      val carets = editor.multiCaret.carets
      val selected = carets.any { caret -> caret.hasSelection() }
      var changed = false
      val isVisual = stateMachine.mode is Mode.VISUAL
      // A selection that shows up outside visual mode switches to character-wise visual.
      if (selected && !isVisual) {
        changed = true
        (stateMachine as VimStateMachineImpl).setMode(Mode.VISUAL(SelectionType.CHARACTER_WISE))
        stateMachine.mappingState.resetMappingSequence()
        // The mode is set first, so the key root is taken from the new mode's mapping mode.
        stateMachine.commandBuilder.resetAll(FleetVimKeyGroup.getKeyRoot(toMappingMode(stateMachine.mode)))
      }
      else if (!selected && isVisual) {
        // Leave visual mode only if some caret is on a non-empty line
        val text = editor.document.text
        changed = carets.any { caret ->
          text.lineAtCharOffset(caret.offset).isNotEmpty()
        }

        if (changed) {
          (stateMachine as VimStateMachineImpl).setMode(Mode.NORMAL())
          stateMachine.mappingState.resetMappingSequence()
          stateMachine.commandBuilder.resetAll(FleetVimKeyGroup.getKeyRoot(toMappingMode(stateMachine.mode)))
        }
      }
      // The status text and the key handler state are only reset when the mode actually changed.
      if (changed) {
        editor.fleetVimComponent?.modeStatusBarContent = stateMachine.mode.toWidgetString()
        val state = KeyHandler.getInstance().keyHandlerState
        state.partialReset(stateMachine.mode)
        state.commandBuilder.resetAll(FleetVimKeyGroup.getKeyRoot(toMappingMode(stateMachine.mode)))
      }
    }
  }
}
