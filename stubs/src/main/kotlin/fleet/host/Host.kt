// Stand-in for the host IDE itself: a plain single-threaded host that opens editors, loads plug-ins and feeds them keys.
package fleet.host

import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.moveCarets
import andel.editor.replaceRange
import andel.text.TextRange
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.Db
import fleet.common.document.*
import fleet.compose.foundation.FocusDataContext
import fleet.compose.foundation.input.InputEvent
import fleet.compose.theme.text.TextMatching
import fleet.frontend.actions.EditorEntityDataKey
import fleet.frontend.actions.SplitPanelEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.InputInterceptor
import fleet.frontend.editor.actions.type
import fleet.frontend.settings.*
import fleet.kernel.plugins.*
import kotlin.coroutines.*
import kotlinx.coroutines.Deferred
import noria.NoriaContext
import noria.model.*
import noria.ui.components.editor.*
import noria.ui.core.FocusNode
import noria.ui.events.HandlerScope
import noria.ui.events.Input
import noria.windowManagement.api.ModifierKey
import noria.windowManagement.extensions.Keys
import noria.windowManagement.extensions.SHIFT

/**
 * The host. Creating one makes it [current] (the entity store, settings and event loop that the host
 * API reads). Typical use: `openEditor(text)`, `load(plugin)`, `tickSetting()`, `typeKeys(editor, "3jdw<Esc>")`.
 */
class Host {
  companion object {
    const val ROWS = 10
    const val COLUMNS = 80
    const val CHAR_WIDTH = 8f
    const val LINE_HEIGHT = 20f
    lateinit var current: Host
      private set
  }

  val db = Db()
  val settings = LazySettingsDocument()
  val settingEntries = mutableListOf<SettingEntry<*>>()
  val editorComponentFactories = mutableListOf<(EditorEntity) -> Unit>()
  val inputInterceptors = mutableListOf<InputInterceptor>()
  val inputMethodHandlerTransformers = mutableListOf<(InputMethodHandler?, EditorEntity) -> InputMethodHandler?>()
  val caretStyleTransformers = mutableListOf<(CaretStyle, EditorEntity) -> CaretStyle>()
  /** Status-bar texts in registration order. */
  val statusBarExtensions = mutableListOf<(EditorEntity?) -> String?>()
  val pluginScopes = HashMap<Plugin.Key<*>, PluginScope>()
  /** Names of the host actions performed so far, in order. */
  val hostActions = mutableListOf<String>()
  val metrics = MonospacedFontMetrics(CHAR_WIDTH, LINE_HEIGHT.dp)
  private val queue = ArrayDeque<() -> Unit>()
  val splitPanel: SplitPanelEntity

  init {
    current = this
    db.declare(DocumentComponentEntity::document)
    db.declare(EditorComponentEntity::editor)
    splitPanel = db.add(SplitPanelEntity(db.newEid()))
  }

  /** Opens [text] in a new editor (caret at 0); editor components of loaded plug-ins are attached. */
  fun openEditor(text: String, path: String? = null): EditorEntity {
    val document = db.add(DocumentEntity(db.newEid(), andel.editor.Document(text), path?.let { DocumentFileEntity(FileAddress(it.split('/'))) }))
    val editor = db.add(EditorEntity(db.newEid(), document))
    editorComponentFactories.forEach { it(editor) }
    return editor
  }

  fun load(plugin: Plugin<*>) {
    val scope = PluginScope()
    pluginScopes[plugin.key] = scope
    with(plugin) { ContributionScope(this@Host).load(scope) }
    runQueue()
  }

  /** Queues [block] on the event loop. */
  fun <T> schedule(block: suspend () -> T): Deferred<T> {
    queue.addLast { block.startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() }) }
    return object : Deferred<T> {}
  }

  /** Runs the queued work, including work queued meanwhile. */
  fun runQueue() {
    while (queue.isNotEmpty()) queue.removeFirst()()
  }

  fun actionContext(editor: EditorEntity) = ActionContext().put(EditorEntityDataKey, editor)

  fun viewport(editor: EditorEntity) = EditorViewport(editor.model)

  /** One key: the input interceptors, then (if all CONTINUE) the editor's own handling, then the queued work. */
  fun press(editor: EditorEntity, event: InputEvent) {
    val context = actionContext(editor)
    val scope = HandlerScope(context)
    val viewport = viewport(editor)
    if (inputInterceptors.none { it(scope, event, editor, viewport, metrics) == Propagate.STOP }) ownHandling(editor, event, context)
    runQueue()
  }

  private fun ownHandling(editor: EditorEntity, event: InputEvent, context: ActionContext) {
    val keystroke = when (event) {
      is InputEvent.KeymapChord -> event.chord.inputs.singleOrNull()
      is InputEvent.UnmappedInput -> event.input
    } as? Input.Keystroke ?: return
    val modifiers = keystroke.modifiers.modifierKeys
    if (modifiers.any { it != ModifierKey.SHIFT }) return
    if (event is InputEvent.UnmappedInput) {
      event.codePoint?.let { code -> textInput(editor) { editor.model.change { type(it, true, null) } }?.invoke(FocusDataContext(Character.toString(code))) }
      return
    }
    val model = editor.model
    val text = model.document.text
    val caret = model.multiCaret.primaryCaret
    val line = text.lineAtCharOffset(caret.offset)
    val select = ModifierKey.SHIFT in modifiers
    fun moveTo(offset: Long, vCol: Float? = null) =
      model.change { moveCarets(listOf(caret.move(caret.position.move(offset.coerceIn(0, text.charsCount()), select), vCol))) }
    fun vertical(lines: Int) {
      val target = text.line((line.lineNumber + lines).coerceIn(0, text.linesCount() - 1))
      val vCol = caret.vCol ?: ((caret.offset - line.fromChar) * CHAR_WIDTH)
      moveTo(minOf(target.fromChar + (vCol / CHAR_WIDTH).toLong(), target.toChar), vCol)
    }
    fun delete(range: TextRange) {
      if (range.start >= 0 && range.end <= text.charsCount()) model.command(EditorCommandType.EDIT, null) { model.document.replaceRange(range, "") }
    }
    when (keystroke.key) {
      Keys.left -> moveTo(if (!select && caret.hasSelection()) caret.selection.start else caret.offset - 1)
      Keys.right -> moveTo(if (!select && caret.hasSelection()) caret.selection.end else caret.offset + 1)
      Keys.up -> vertical(-1)
      Keys.down -> vertical(1)
      Keys.pageUp -> vertical(-ROWS)
      Keys.pageDown -> vertical(ROWS)
      Keys.home -> moveTo(line.fromChar)
      Keys.end -> moveTo(line.toChar)
      Keys.backspace -> delete(if (caret.hasSelection()) caret.selection else TextRange(caret.offset - 1, caret.offset))
      Keys.delete -> delete(if (caret.hasSelection()) caret.selection else TextRange(caret.offset, caret.offset + 1))
      Keys.`return` -> model.change { type("\n", true, null) }
      Keys.tab -> model.change { type("\t", true, null) }
      Keys.escape -> performHostAction(CommonTrigger.Cancel.id, context)
    }
  }

  /** The function that receives the editor's text input, after the plug-ins' transformers; null when none does. */
  private fun textInput(editor: EditorEntity, receive: (String) -> Unit): ((FocusDataContext) -> Unit)? {
    val own = object : InputMethodHandler {
      override fun NoriaContext.invoke(
        editorId: EditorID, editorData: EditorData, editorModel: EditorModel, focusNode: FocusNode, viewport: EditorViewport, parentBounds: DpRect,
      ): (FocusDataContext) -> Unit = { receive(it.text) }
    }
    val handler = inputMethodHandlerTransformers.fold<_, InputMethodHandler?>(own) { h, t -> t(h, editor) } ?: return null
    val viewport = viewport(editor)
    return with(handler) { NoriaContext().invoke(EditorID(), EditorData(), EditorModel(), FocusNode(), viewport, viewport.viewportRect) }
  }

  /** Whether text typed now would reach the editor (through the transformed input-method handler). */
  fun typedTextReachesEditor(editor: EditorEntity): Boolean {
    var reached = false
    textInput(editor) { reached = true }?.invoke(FocusDataContext(""))
    return reached
  }

  /** The host's own actions; each one it knows answers STOP. */
  fun performHostAction(id: ActionId, context: ActionContext): Propagate {
    when (id.id) {
      "JoinLines" -> context[EditorEntityDataKey]?.let { joinLines(it) }
      "SplitRight", "SplitDown" -> { splitPanel.panes = 2; splitPanel.activeIndex = 1 }
      "Unsplit" -> { splitPanel.panes = 1; splitPanel.activeIndex = 0 }
      "FocusFirstSplit" -> splitPanel.activeIndex = 0
      "FocusSecondSplit" -> splitPanel.activeIndex = splitPanel.panes - 1
      "Find", "GoToDefinition", "ShowDocumentation", "Cancel" -> Unit
      else -> return Propagate.CONTINUE
    }
    hostActions += id.id
    return Propagate.STOP
  }

  /** Joins the caret's line with the next: one space for the line break and the next line's indent. */
  private fun joinLines(editor: EditorEntity) {
    val model = editor.model
    val caret = model.multiCaret.primaryCaret
    val line = model.document.text.lineAtCharOffset(caret.offset)
    val next = line.next() ?: return
    val indent = next.asCharSequence().takeWhile { it == ' ' || it == '\t' }.length
    val separator = if (next.toChar - next.fromChar == indent.toLong()) "" else " "
    model.command(EditorCommandType.EDIT, null) {
      model.document.replaceRange(TextRange(line.toChar, next.fromChar + indent), separator)
      model.moveCarets(listOf(caret.move(CaretPosition(line.toChar))))
    }
  }

  /** The settings view: each entry drawn by its renderer into plain text lines and checkboxes. */
  fun renderSettings(): NoriaContext {
    val context = NoriaContext()
    for (entry in settingEntries) {
      val render = entry.ui.renderer
      if (render != null) render(context, settings, TextMatching.Matcher(""), null) else context.lines += entry.ui.presentableName
    }
    return context
  }

  /** Clicks the [index]th checkbox of the settings view. */
  fun tickSetting(index: Int = 0) = renderSettings().checkboxes[index]()

  fun statusTexts(editor: EditorEntity?): List<String?> = statusBarExtensions.map { it(editor) }

  fun caretStyle(editor: EditorEntity): CaretStyle =
    caretStyleTransformers.fold(CaretStyle(true, CaretRenderers.Vertical.caretRenderer)) { style, t -> t(style, editor) }

}
