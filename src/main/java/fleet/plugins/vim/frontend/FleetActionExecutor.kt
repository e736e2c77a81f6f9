/*
 * Connects the Vim engine's action-execution interface to the Fleet editor. Vim handlers run
 * directly against the editor, while escape, go-to-definition and documentation are sent to Fleet
 * triggers through performAction. Each entry point that touches Fleet first requires the concrete
 * Fleet types, so any other implementation fails with IllegalArgumentException. Undo grouping
 * links two methods: executeCommand sets the editor's current undo group key before running its
 * block, and executeAction passes that key to native actions.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.action.motion.text.MotionBigWordEndRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionBigWordRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionCamelEndRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionCamelRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordEndRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordRightAction
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.NativeAction
import com.maddyhome.idea.vim.api.VimActionExecutor
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import fleet.kernel.plugins.findPluginScope
import kotlinx.coroutines.launch
import noria.model.CommonTrigger
import noria.model.Propagate
import noria.model.performAction

internal class FleetActionExecutor : VimActionExecutor {
  override fun executeVimAction(editor: VimEditor, cmd: EditorActionHandlerBase, context: ExecutionContext, operatorArguments: OperatorArguments) {
    // The context is rewrapped for this editor by the execution context manager before the handler
    // runs, so the handler receives a context bound to the editor it acts on.
    cmd.execute(editor, injector.executionContextManager.onEditor(editor, context), operatorArguments)
  }

  override fun findVimAction(id: String): EditorActionHandlerBase? {
    TODOUNIT()
    return null
  }

  override fun findVimActionOrDie(id: String): EditorActionHandlerBase {
    // Only these six word and camel motion IDs resolve, each call builds a fresh handler instance,
    // and any other ID throws IllegalStateException through error.
    return when (id) {
      "VimMotionBigWordRightAction" -> MotionBigWordRightAction()
      "VimMotionBigWordEndRightAction" -> MotionBigWordEndRightAction()
      "VimMotionWordEndRightAction" -> MotionWordEndRightAction()
      "VimMotionCamelEndRightAction" -> MotionCamelEndRightAction()
      "VimMotionWordRightAction" -> MotionWordRightAction()
      "VimMotionCamelRightAction" -> MotionCamelRightAction()
      else -> error("Unexpected action ID: " + id)
    }
  }

  override fun getAction(actionId: String): NativeAction? {
    TODOUNIT()
    return null
  }

  override fun getActionIdList(idPrefix: String): List<String> {
    TODOUNIT()
    return emptyList()
  }

  override val ACTION_EXPAND_REGION: String
    get() = TODOSTRING()
  override val ACTION_COLLAPSE_REGION: String
    get() = TODOSTRING()
  override val ACTION_EXPAND_ALL_REGIONS: String
    get() = TODOSTRING()
  override val ACTION_COLLAPSE_ALL_REGIONS: String
    get() = TODOSTRING()
  override val ACTION_EXPAND_REGION_RECURSIVELY: String
    get() = TODOSTRING()
  override val ACTION_COLLAPSE_REGION_RECURSIVELY: String
    get() = TODOSTRING()
  override val ACTION_EDITOR_NEXT_TEMPLATE_VARIABLE: String
    get() = TODOSTRING()

  override fun executeEsc(context: ExecutionContext): Boolean {
    require(context is FleetExecutionContext)
    // Returns true only when the Cancel trigger reports STOP, meaning Fleet consumed the escape;
    // any other propagation result gives false.
    return performAction(context.context, CommonTrigger.Cancel) == Propagate.STOP
  }

  override fun executeCommand(editor: VimEditor?, runnable: Runnable, name: String?, groupId: Any?) {
    require(editor is FleetMutableVimEditor)
    // The key is set from groupId before the runnable runs, so native actions it triggers through
    // executeAction read the updated currentUndoGroupKey.
    editor.updateCurrentUndoGroupKeyIfNecessary(groupId)
    runnable.run()
  }

  override fun executeAction(editor: VimEditor?, action: NativeAction, context: ExecutionContext): Boolean {
    require(editor is FleetMutableVimEditor)
    require(action is FleetVimNativeAction)
    require(context is FleetExecutionContext)
    // The action receives the editor's current undo group key, so its edits share the group set by
    // executeCommand; the result is always true once the action is called.
    action.action(editor.mutableEditor, context.context, editor.currentUndoGroupKey)
    return true
  }

  override fun executeAction(name: String, context: ExecutionContext): Boolean {
    require(context is FleetExecutionContext)
    when (name) {
      "GotoDeclaration" -> {
        // The trigger is launched asynchronously in the plugin's coroutine scope, so true means
        // the request was started, not that navigation finished or succeeded.
        findPluginScope(VimPlugin).launch { performAction(context.context, CommonTrigger.GoToDefinition) }
        return true
      }
      "QuickJavaDoc" -> {
        findPluginScope(VimPlugin).launch { performAction(context.context, CommonTrigger.ShowDocumentation) }
        return true
      }
      else -> return TODOBOOL()
    }
  }
}
