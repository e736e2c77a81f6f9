/*
 * Adapts a Vim state machine to an editor document. Carets are pulled back from the line end while
 * the mode forbids standing there. On each commit the mode is switched between visual and normal
 * to match whether any caret has a selection. Both hooks do nothing while injector.enabler reports
 * Vim disabled. After onCommit changes the mode, it resets the mapping sequence and command
 * builders on both the state machine and the shared KeyHandler state, then refreshes the mode
 * status bar text.
 */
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
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import com.maddyhome.idea.vim.action.change.change.ChangeCharactersAction
import com.maddyhome.idea.vim.action.change.change.ChangeEndOfLineAction
import com.maddyhome.idea.vim.action.change.change.ChangeLineAction
import com.maddyhome.idea.vim.action.change.change.ChangeMotionAction
import com.maddyhome.idea.vim.action.change.change.ChangeReplaceAction
import com.maddyhome.idea.vim.action.change.change.ChangeVisualAction
import com.maddyhome.idea.vim.action.change.change.ChangeVisualLinesAction
import com.maddyhome.idea.vim.action.change.change.ChangeVisualLinesEndAction
import com.maddyhome.idea.vim.action.change.insert.InsertAfterCursorAction
import com.maddyhome.idea.vim.action.change.insert.InsertAfterLineEndAction
import com.maddyhome.idea.vim.action.change.insert.InsertAtPreviousInsertAction
import com.maddyhome.idea.vim.action.change.insert.InsertBeforeCursorAction
import com.maddyhome.idea.vim.action.change.insert.InsertBeforeFirstNonBlankAction
import com.maddyhome.idea.vim.action.change.insert.InsertLineStartAction
import com.maddyhome.idea.vim.action.change.insert.InsertNewLineAboveAction
import com.maddyhome.idea.vim.action.change.insert.InsertNewLineBelowAction
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import com.maddyhome.idea.vim.state.mode.isSingleModeActive
import fleet.common.document.EditorEntity
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Per-editor Vim state; both component hooks read the mode from stateMachine, and
 * modeStatusBarContent is rewritten whenever onCommit changes the mode.
 */
interface VimEditorComponentEntity : EditorComponentEntity {
  var stateMachine: VimStateMachine
  var modeStatusBarContent: String?
  var cmdStatusBarContent: String?
  var lastUndoGroupKey: FleetVimUndoGroupKey?

  override fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {
    override val order: Int
      get() = Int.MAX_VALUE - 1

    override fun transformCaret(caret: Caret): Caret {
      if (!injector.enabler.isEnabled()) {
        return caret
      }
      // Only modes for which isEndAllowed is false are clamped, and even then the caret is left
      // alone while the executing command is one that could enter insert mode.
      if (!stateMachine.mode.isEndAllowed()) {
        when {
          stateMachine.executingCommand?.action?.couldEnterInsertMode == true -> Unit
          else -> {
            val line = document.text.lineAtCharOffset(caret.offset)
            logger.trace { "Adjusting the caret($caret): ${stateMachine.mode}(${stateMachine.mode.isEndAllowed()})\n$line" }
            // Empty lines are skipped, so the caret stays put. Example: for a line spanning chars
            // 10 to 15 (excluding its separator) with the caret at 15, Graphemes.prev is asked
            // from relative index 5, its result is added back to 10, and 10 is used if it returns
            // null. coerceAtLeast keeps the target from falling before the line start.
            if (line.isNotEmpty() && caret.offset >= line.toCharExcludingSeparator.toLong()) {
              // Step back to the last grapheme of the line when the caret is past its end
              val prevOffset = Graphemes.prev(line.asCharSequence(), (line.toCharExcludingSeparator - line.fromChar).toInt())
                ?.let { line.fromChar + it } ?: line.fromChar
              return caret.move(caret.position.move(prevOffset.coerceAtLeast(line.fromChar), false))
            }
          }
        }
      }

      return caret
    }

    override fun onCommit() {
      if (!injector.enabler.isEnabled()) {
        return
      }
      val carets = editor.multiCaret.carets
      val selected = carets.any { caret -> caret.hasSelection() }
      var changed = false
      val isVisual = stateMachine.mode is Mode.VISUAL
      // Switching mode requires stateMachine to be a VimStateMachineImpl, and the cast throws
      // ClassCastException otherwise. The mapping sequence and command builder then restart from
      // the key root of the new mode's mapping mode.
      if (selected && !isVisual) {
        changed = true
        (stateMachine as VimStateMachineImpl).mode = Mode.VISUAL(SelectionType.CHARACTER_WISE)
        stateMachine.mappingState.resetMappingSequence()
        stateMachine.commandBuilder.resetAll(FleetVimKeyGroup.getKeyRoot(toMappingMode(stateMachine.mode)))
      }
      else if (!selected && isVisual) {
        // Leave visual mode only if some caret is on a non-empty line
        val text = editor.document.text
        // If every caret sits on an empty line, visual mode is kept and nothing is reset.
        changed = carets.any { caret ->
          text.lineAtCharOffset(caret.offset).isNotEmpty()
        }

        if (changed) {
          (stateMachine as VimStateMachineImpl).mode = Mode.NORMAL()
          stateMachine.mappingState.resetMappingSequence()
          stateMachine.commandBuilder.resetAll(FleetVimKeyGroup.getKeyRoot(toMappingMode(stateMachine.mode)))
        }
      }
      // The shared KeyHandler state is also partially reset for the new mode, and its builder
      // restarts from the same key root. This runs once per commit, however many carets there are.
      if (changed) {
        editor.fleetVimComponent?.modeStatusBarContent = stateMachine.mode.toWidgetString()
        val state = KeyHandler.getInstance().keyHandlerState
        state.partialReset(stateMachine.mode)
        state.commandBuilder.resetAll(FleetVimKeyGroup.getKeyRoot(toMappingMode(stateMachine.mode)))
      }
    }
  }
}

private val logger: KLogger by lazy { KLoggers.logger(VimEditorComponentEntity::class) }

/**
 * Actions whose execution can leave the editor in insert mode: the insert family plus the change
 * family. transformCaret checks this so it does not clamp the caret while such a command executes.
 */
private val EditorActionHandlerBase.couldEnterInsertMode: Boolean
  get() = this is ChangeReplaceAction ||
          this is InsertNewLineAboveAction ||
          this is InsertNewLineBelowAction ||
          this is InsertAfterCursorAction ||
          this is InsertAfterLineEndAction ||
          this is InsertBeforeCursorAction ||
          this is InsertBeforeFirstNonBlankAction ||
          this is InsertLineStartAction ||
          this is InsertAtPreviousInsertAction ||

          this is ChangeCharactersAction ||
          this is ChangeEndOfLineAction ||
          this is ChangeMotionAction ||
          this is ChangeVisualAction ||
          this is ChangeVisualLinesAction ||
          this is ChangeVisualLinesEndAction ||
          this is ChangeLineAction

internal fun Mode.isEndAllowed(): Boolean {
  return when (this) {
    is Mode.INSERT, is Mode.VISUAL, is Mode.SELECT -> true
    is Mode.NORMAL, is Mode.CMD_LINE, Mode.REPLACE, is Mode.OP_PENDING -> isSingleModeActive(this)
  }
}

val EditorEntity.fleetVimComponent: VimEditorComponentEntity?
  get() {
    val prop = VimEditorComponentEntity::editor
    // Queries the thread-bound database for components whose editor attribute is this editor. It
    // returns null when none match, and it throws IllegalArgumentException naming both entities as
    // soon as a second match appears.
    val matches = lookupImpl(DbContext.threadBound.impl, prop, this, VimEditorComponentEntity::class) as Iterable<*>
    // At most one component may be attached to an editor
    var single: Any? = null
    var found = false
    for (element in matches) {
      if (found) {
        throw IllegalArgumentException("Collection contains more than one matching element: $single, $element  searched prop $prop and value $this")
      }
      single = element
      found = true
    }
    return single as VimEditorComponentEntity?
  }

/**
 * Null when no Vim component is attached to this editor.
 */
val EditorEntity.fleetVimStateMachine: VimStateMachine?
  get() = fleetVimComponent?.stateMachine

val EditorEntity.latestUndoGroupKey: FleetVimUndoGroupKey?
  get() {
    return fleetVimComponent?.lastUndoGroupKey
  }
