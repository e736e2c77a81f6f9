// Stand-in for the Vim engine: the injector through which the engine reaches its services.
package com.maddyhome.idea.vim.api

import com.maddyhome.idea.vim.diagnostic.VimLogger
import com.maddyhome.idea.vim.group.TabService
import com.maddyhome.idea.vim.group.VimWindowGroup
import com.maddyhome.idea.vim.helper.VimCommandLineHelper
import com.maddyhome.idea.vim.history.VimHistory
import com.maddyhome.idea.vim.macro.VimMacro
import com.maddyhome.idea.vim.put.VimPut
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.undo.VimUndoRedo

/** The services; the plug-in sets it when it loads. */
lateinit var injector: VimInjector

/**
 * This stub declares fewer services than the engine's VimInjector, which also offers others such
 * as optionGroup and registerGroup.
 */
interface VimInjector {
  val parser: VimStringParser
  val actionExecutor: VimActionExecutor
  val changeGroup: VimChangeGroup
  val clipboardManager: VimClipboardManager
  val commandGroup: VimCommandGroup
  val commandLineHelper: VimCommandLineHelper
  val digraphGroup: VimDigraphGroup
  val editorGroup: VimEditorGroup
  val engineEditorHelper: EngineEditorHelper
  val exEntryPanel: ExEntryPanel
  val exOutputPanel: VimExOutputPanelService
  val extensionRegistrator: VimExtensionRegistrator
  val fallbackWindow: VimEditor
  val file: VimFile
  val functionService: VimscriptFunctionService
  val historyGroup: VimHistory
  val jumpService: VimJumpService
  val keyGroup: VimKeyGroup
  val lookupManager: VimLookupManager
  val macro: VimMacro
  val markService: VimMarkService
  val motion: VimMotionGroup
  val nativeActionManager: NativeActionManager
  val psiService: VimPsiService
  val put: VimPut
  val regexpService: VimRegexpService
  val scroll: VimScrollGroup
  val searchGroup: VimSearchGroup
  val searchHelper: VimSearchHelper
  val statisticsService: VimStatistics
  val systemInfoService: SystemInfoService
  val tabService: TabService
  val templateManager: VimTemplateManager
  val undo: VimUndoRedo
  val vimStorageService: VimStorageService
  val vimrcFileState: VimrcFileState
  val vimscriptExecutor: VimscriptExecutor
  val vimscriptParser: VimscriptParser
  val visualMotionGroup: VimVisualMotionGroup
  val window: VimWindowGroup
  val messages: VimMessages
  val application: VimApplication
  val enabler: VimEnabler
  val executionContextManager: ExecutionContextManager

  fun commandStateFor(editor: VimEditor): VimStateMachine
  fun commandStateFor(editor: Any): VimStateMachine
  fun <T : Any> getLogger(clazz: Class<T>): VimLogger
}

abstract class VimInjectorBase : VimInjector {
  override val parser: VimStringParser = VimStringParserImpl
}

/** Whether the emulation is on. */
interface VimEnabler {
  fun isEnabled(): Boolean
}

/** A context a command runs in; `context` is the host's. */
interface ExecutionContext {
  val context: Any
  fun updateEditor(editor: VimEditor): ExecutionContext

  interface Editor : ExecutionContext
  interface CaretAndEditor : Editor
}

interface ExecutionContextManager {
  fun onEditor(editor: VimEditor, prevContext: ExecutionContext? = null): ExecutionContext.Editor
  fun onCaret(caret: VimCaret, prevContext: ExecutionContext.Editor): ExecutionContext.CaretAndEditor
}

/** An action of the host IDE. */
interface NativeAction {
  val action: Any
}

interface VimActionExecutor {
  val ACTION_EXPAND_REGION: String
  val ACTION_COLLAPSE_REGION: String
  val ACTION_EXPAND_ALL_REGIONS: String
  val ACTION_COLLAPSE_ALL_REGIONS: String
  val ACTION_EXPAND_REGION_RECURSIVELY: String
  val ACTION_COLLAPSE_REGION_RECURSIVELY: String
  val ACTION_EDITOR_NEXT_TEMPLATE_VARIABLE: String

  /** Runs a Vim action (its execute) in [context]. */
  fun executeVimAction(editor: VimEditor, cmd: com.maddyhome.idea.vim.handler.EditorActionHandlerBase, context: ExecutionContext,
                       operatorArguments: com.maddyhome.idea.vim.command.OperatorArguments)
  fun findVimAction(id: String): com.maddyhome.idea.vim.handler.EditorActionHandlerBase?
  fun findVimActionOrDie(id: String): com.maddyhome.idea.vim.handler.EditorActionHandlerBase
  fun getAction(actionId: String): NativeAction?
  fun getActionIdList(idPrefix: String): List<String>
  /** The host's own handling of Escape. */
  fun executeEsc(context: ExecutionContext): Boolean
  /** Runs one command; [groupId] names its undo group. */
  fun executeCommand(editor: VimEditor?, runnable: Runnable, name: String?, groupId: Any?)
  fun executeAction(editor: VimEditor?, action: NativeAction, context: ExecutionContext): Boolean
  /** Runs the host action named [name] ("GotoDeclaration", "QuickJavaDoc"). */
  fun executeAction(name: String, context: ExecutionContext): Boolean
}

interface VimMessages {
  fun message(key: String, vararg params: Any): String
  fun showStatusBarMessage(editor: VimEditor?, message: String?)
  fun indicateError()
  fun clearError()
  fun isError(): Boolean
}

abstract class VimMessagesBase : VimMessages

class Key<T>(val name: String)

interface VimStorageService {
  fun <T> getDataFromBuffer(editor: VimEditor, key: Key<T>): T?
  fun <T> putDataToBuffer(editor: VimEditor, key: Key<T>, data: T)
  fun <T> getDataFromTab(editor: VimEditor, key: Key<T>): T?
  fun <T> putDataToTab(editor: VimEditor, key: Key<T>, data: T)
  fun <T> getDataFromWindow(editor: VimEditor, key: Key<T>): T?
  fun <T> putDataToWindow(editor: VimEditor, key: Key<T>, data: T)
}

abstract class VimStorageServiceBase : VimStorageService

interface VimTemplateManager {
  fun getTemplateState(editor: VimEditor): VimTemplateState?
}

interface VimTemplateState

interface EngineEditorHelper {
  fun getApproximateScreenWidth(editor: VimEditor): Int
  fun pad(editor: VimEditor, context: ExecutionContext, line: Int, to: Int): String
  fun inlayAwareOffsetToVisualPosition(editor: VimEditor, offset: Int): VimVisualPosition
  fun getVisualLineAtTopOfScreen(editor: VimEditor): Int
  fun getVisualLineAtBottomOfScreen(editor: VimEditor): Int
  fun handleWithReadonlyFragmentModificationHandler(editor: VimEditor, exception: Exception)
  fun amountOfInlaysBeforeVisualPosition(editor: VimEditor, pos: VimVisualPosition): Int
}

interface ExEntryPanel {
  fun isActive(): Boolean
  fun setCurrentActionPromptCharacter(c: Char)
  fun clearCurrentAction()
}

// Services the plug-in provides or leaves unwritten; the engine calls nothing on them.
interface VimClipboardManager
/**
 * These are empty in this stub, unlike the engine, where the command, search and digraph groups
 * and similar services declare their own operations.
 */
interface VimCommandGroup
interface VimDigraphGroup
interface VimEditorGroup
interface VimExOutputPanelService
interface VimExtensionRegistrator
interface VimFile
interface VimscriptFunctionService
interface VimLookupManager
interface NativeActionManager
interface VimPsiService
interface VimRegexpService
interface VimSearchGroup
interface VimStatistics
interface SystemInfoService
interface VimrcFileState
interface VimscriptExecutor
interface VimscriptParser
interface VimApplication
