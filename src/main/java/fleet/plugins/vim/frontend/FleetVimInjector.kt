/*
 * Binds the services the vim engine asks its injector for to Fleet-side implementations by
 * overriding the members of VimInjectorBase. The members differ in lifetime. Those with a plain
 * getter construct a new object on every read, those initialised with = are built once when the
 * injector is constructed, and the lazy ones are built on first read and then reused. Per-editor
 * command state is not held here: commandStateFor reads it from the Fleet editor wrapper passed
 * in. Logging is routed to Fleet's KLoggers.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.EngineEditorHelper
import com.maddyhome.idea.vim.api.ExEntryPanel
import com.maddyhome.idea.vim.api.ExecutionContextManager
import com.maddyhome.idea.vim.api.NativeActionManager
import com.maddyhome.idea.vim.api.SystemInfoService
import com.maddyhome.idea.vim.api.VimActionExecutor
import com.maddyhome.idea.vim.api.VimApplication
import com.maddyhome.idea.vim.api.VimChangeGroup
import com.maddyhome.idea.vim.api.VimClipboardManager
import com.maddyhome.idea.vim.api.VimCommandGroup
import com.maddyhome.idea.vim.api.VimDigraphGroup
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimEditorGroup
import com.maddyhome.idea.vim.api.VimEnabler
import com.maddyhome.idea.vim.api.VimExOutputPanelService
import com.maddyhome.idea.vim.api.VimExtensionRegistrator
import com.maddyhome.idea.vim.api.VimFile
import com.maddyhome.idea.vim.api.VimInjectorBase
import com.maddyhome.idea.vim.api.VimJumpService
import com.maddyhome.idea.vim.api.VimKeyGroup
import com.maddyhome.idea.vim.api.VimLookupManager
import com.maddyhome.idea.vim.api.VimMarkService
import com.maddyhome.idea.vim.api.VimMessages
import com.maddyhome.idea.vim.api.VimMotionGroup
import com.maddyhome.idea.vim.api.VimPsiService
import com.maddyhome.idea.vim.api.VimRegexpService
import com.maddyhome.idea.vim.api.VimScrollGroup
import com.maddyhome.idea.vim.api.VimSearchGroup
import com.maddyhome.idea.vim.api.VimSearchHelper
import com.maddyhome.idea.vim.api.VimStatistics
import com.maddyhome.idea.vim.api.VimStorageService
import com.maddyhome.idea.vim.api.VimTemplateManager
import com.maddyhome.idea.vim.api.VimVisualMotionGroup
import com.maddyhome.idea.vim.api.VimrcFileState
import com.maddyhome.idea.vim.api.VimscriptExecutor
import com.maddyhome.idea.vim.api.VimscriptFunctionService
import com.maddyhome.idea.vim.api.VimscriptParser
import com.maddyhome.idea.vim.diagnostic.VimLogger
import com.maddyhome.idea.vim.group.TabService
import com.maddyhome.idea.vim.group.VimWindowGroup
import com.maddyhome.idea.vim.helper.VimCommandLineHelper
import com.maddyhome.idea.vim.history.VimHistory
import com.maddyhome.idea.vim.impl.state.VimStateMachineImpl
import com.maddyhome.idea.vim.macro.VimMacro
import com.maddyhome.idea.vim.put.VimPut
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.undo.VimUndoRedo

import fleet.plugins.vim.FleetVimPsiService
import fleet.util.logging.KLoggers

class FleetVimInjector : VimInjectorBase() {
    /**
     * A new executor is constructed on every read, so it cannot carry state from one call to the
     * next; the same holds for every other service below that is exposed through a plain getter.
     */
    override val actionExecutor: VimActionExecutor
        get() = FleetActionExecutor()

    override val changeGroup: VimChangeGroup
        get() = FleetChangeGroup()

    override val clipboardManager: VimClipboardManager
        get() = FleetVimClipboardManager()

    override val commandGroup: VimCommandGroup
        get() = TODO("Not yet implemented")

    override val commandLineHelper: VimCommandLineHelper
        get() = TODO("Not yet implemented")

    override val digraphGroup: VimDigraphGroup
        get() = TODO("Not yet implemented")

    override val editorGroup: VimEditorGroup
        get() = FleetVimEditorService()

    override val engineEditorHelper: EngineEditorHelper
        get() = FleetEditorEngineHelper()

    override val exEntryPanel: ExEntryPanel
        get() = FleetExEntryPanel()

    override val exOutputPanel: VimExOutputPanelService
        get() = TODO("Not yet implemented")

    override val extensionRegistrator: VimExtensionRegistrator
        get() = TODO("Not yet implemented")

    /**
     * Built on first access and reused afterwards, so mode or pending-command state set through one
     * read is seen by later ones.
     */
    override val fallbackWindow: VimEditor by lazy { DummyVimEditor(VimStateMachineImpl()) }

    override val file: VimFile
        get() = TODO("Not yet implemented")

    override val functionService: VimscriptFunctionService
        get() = TODO("Not yet implemented")

    override val historyGroup: VimHistory
        get() = TODO("Not yet implemented")

    /**
     * Constructed once together with the injector and shared by every reader, so any state it
     * keeps persists across reads; turning this into a getter would hand each caller a fresh,
     * empty service.
     */
    override val jumpService: VimJumpService = FleetJumpService()

    /**
     * Returns the FleetVimKeyGroup singleton object rather than a new instance, so every read sees
     * the same object and the same shortcutConflicts map.
     */
    override val keyGroup: VimKeyGroup
        get() = FleetVimKeyGroup

    override val lookupManager: VimLookupManager
        get() = TODO("Not yet implemented")

    override val macro: VimMacro
        get() = TODO("Not yet implemented")

    /**
     * Built on first read rather than at injector construction, then reused, so whatever it stores
     * survives between reads.
     */
    override val markService: VimMarkService by lazy { FleetVimMarkService() }

    override val motion: VimMotionGroup = FleetVimMotion()

    override val nativeActionManager: NativeActionManager = FleetNativeActionManager()

    override val psiService: VimPsiService = FleetVimPsiService()

    /**
     * The block body changes nothing: like the expression getters, it returns a new FleetVimPut on
     * every read.
     */
    override val put: VimPut
        get() {
            return FleetVimPut()
        }

    override val regexpService: VimRegexpService
        get() = TODO("Not yet implemented")

    override val scroll: VimScrollGroup = FleetVimScrollGroup()

    override val searchGroup: VimSearchGroup
        get() = TODO("Not yet implemented")

    override val searchHelper: VimSearchHelper
        get() = FleetVimSearchHelper()

    override val statisticsService: VimStatistics
        get() = TODO("Not yet implemented")

    override val systemInfoService: SystemInfoService
        get() = FleetSystemInfoService()

    override val tabService: TabService
        get() = TODO("Not yet implemented")

    override val templateManager: VimTemplateManager = FleetVimTemplateManager()

    /**
     * A fresh undo/redo object is returned per read; callers that need to keep one across several
     * operations must hold on to the returned reference themselves.
     */
    override val undo: VimUndoRedo
        get() = FleetVimUndoRedo()

    override val vimStorageService: VimStorageService
        get() = FleetVimStorageService()

    override val vimrcFileState: VimrcFileState
        get() = TODO("Not yet implemented")

    override val vimscriptExecutor: VimscriptExecutor
        get() = TODO("Not yet implemented")

    override val vimscriptParser: VimscriptParser
        get() = TODO("Not yet implemented")

    override val visualMotionGroup: VimVisualMotionGroup
        get() {
            return FleetVimVisualMotionGroup()
        }

    override val window: VimWindowGroup
        get() = FleetVimWindowGroup()

    override val messages: VimMessages
        get() = FleetVimMessages()

    override val application: VimApplication
        get() = FleetVimApplicationStub()

    override val enabler: VimEnabler
        get() = FleetVimEnabler()

    override val executionContextManager: ExecutionContextManager
        get() = FleetExecutionContextManager()

    /**
     * Returns the state machine stored on the Fleet editor wrapper, so mode and pending-command
     * state live with each editor and not in the injector. An editor of any other class makes
     * error() throw IllegalStateException.
     */
    override fun commandStateFor(editor: VimEditor): VimStateMachine =
        when (editor) {
            is FleetImmutableVimEditor -> editor.stateMachine
            is FleetMutableVimEditor -> editor.stateMachine
            else -> error("unreachable")
        }

    /**
     * Same dispatch for an editor passed as Any. Only the two Fleet wrapper classes yield a state
     * machine, and any other object throws IllegalStateException.
     */
    override fun commandStateFor(editor: Any): VimStateMachine =
        when (editor) {
            is FleetImmutableVimEditor -> editor.stateMachine
            is FleetMutableVimEditor -> editor.stateMachine
            else -> error("unreachable")
        }

    /**
     * Each call wraps a KLoggers logger for clazz in a new FleetVimLogger, so engine log output
     * goes through Fleet's logging.
     */
    override fun <T : Any> getLogger(clazz: Class<T>): VimLogger =
        FleetVimLogger(KLoggers.logger(clazz))
}
