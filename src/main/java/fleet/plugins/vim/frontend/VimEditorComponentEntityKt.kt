package fleet.plugins.vim.frontend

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
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.isSingleModeActive

import fleet.common.document.EditorEntity
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private val logger: KLogger by lazy { KLoggers.logger(VimEditorComponentEntity::class) }

/**
 * These are plain type checks, so subclasses of these insert and change actions also count. An
 * action missing from the list yields false.
 */
private val com.maddyhome.idea.vim.handler.EditorActionHandlerBase.couldEnterInsertMode: Boolean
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

/**
 * The when has no else, so adding a Mode subtype fails compilation here. Insert, visual and select
 * always return true; the other modes need a single active mode.
 */
internal fun Mode.isEndAllowed(): Boolean {
  return when (this) {
    is Mode.INSERT, is Mode.VISUAL, is Mode.SELECT -> true
    is Mode.NORMAL, is Mode.CMD_LINE, Mode.REPLACE, is Mode.OP_PENDING -> isSingleModeActive(this)
  }
}

/**
 * Needs a DbContext bound to the current thread. Returns null when no component is attached and
 * throws IllegalArgumentException when more than one is.
 */
val EditorEntity.fleetVimComponent: VimEditorComponentEntity?
  get() {
    val prop = VimEditorComponentEntity::editor
    val matches = lookupImpl(DbContext.threadBound.impl, prop, this, VimEditorComponentEntity::class) as Iterable<*>
    // At most one component may be attached to an editor
    var single: Any? = null
    // This is a separate flag because single == null cannot tell no match from a null element.
    var found = false
    for (element in matches) {
      // Throws on the second match, so the message names the first two components found.
      if (found) {
        throw IllegalArgumentException("Collection contains more than one matching element: $single, $element  searched prop $prop and value $this")
      }
      single = element
      found = true
    }
    return single as VimEditorComponentEntity?
  }

/**
 * Null whenever no Vim component is attached to this editor.
 */
val EditorEntity.fleetVimStateMachine: VimStateMachine?
  get() = fleetVimComponent?.stateMachine

val EditorEntity.latestUndoGroupKey: FleetVimUndoGroupKey?
  get() {
    return fleetVimComponent?.lastUndoGroupKey
  }
