/*
 * Connects Vim change operations to the Fleet editor. Typed keys and Enter both go through type,
 * which calls the Fleet editor's typing path and then may run typing hooks. replaceText edits the
 * document inside an editing command. Both editing paths require a FleetMutableVimEditor and pass
 * its currentUndoGroupKey to the editor call.
 */
package fleet.plugins.vim.frontend

import andel.editor.EditorCommandType
import andel.editor.replaceRange
import andel.text.TextRange as AndelTextRange

import com.jetbrains.rhizomedb.byEntityType
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimChangeGroupBase
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Argument
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.common.TextRange
import com.maddyhome.idea.vim.ex.ranges.LineRange
import com.maddyhome.idea.vim.group.visual.VimSelection
import com.maddyhome.idea.vim.state.mode.SelectionType
import com.maddyhome.idea.vim.vimscript.model.commands.SortOption

import fleet.frontend.actions.getEditorEntity
import fleet.frontend.editor.actions.EditorTypingHook
import fleet.frontend.editor.actions.TypingHookArgumentsProviderImpl
import fleet.frontend.editor.actions.TypingResult
import fleet.frontend.editor.actions.type

class FleetChangeGroup : VimChangeGroupBase() {
  override fun sortRange(editor: VimEditor, caret: VimCaret, range: LineRange, lineComparator: Comparator<String>, sortOptions: SortOption): Boolean {
    return TODOBOOL()
  }

  override fun reset() {
    TODOUNIT()
  }

  override fun saveStrokes(newStrokes: String?) {
    TODOUNIT()
  }

  override fun resetRepeat() {
    TODOUNIT()
  }

  override fun changeNumber(editor: VimEditor, caret: VimCaret, count: Int): Boolean {
    return TODOBOOL()
  }

  override fun changeNumberVisualMode(
    editor: VimEditor,
    caret: VimCaret,
    selectedRange: TextRange,
    count: Int,
    avalanche: Boolean,
  ): Boolean {
    return TODOBOOL()
  }

  override fun indentRange(
    editor: VimEditor,
    caret: VimCaret,
    context: ExecutionContext,
    range: TextRange,
    count: Int,
    dir: Int,
    operatorArguments: OperatorArguments,
  ) {
    TODOUNIT()
  }

  override fun indentMotion(
    editor: VimEditor,
    caret: VimCaret,
    context: ExecutionContext,
    argument: Argument,
    dir: Int,
    operatorArguments: OperatorArguments,
  ) {
    TODOUNIT()
  }

  override fun indentLines(editor: VimEditor, caret: VimCaret, context: ExecutionContext, lines: Int, dir: Int, operatorArguments: OperatorArguments) {
    TODOUNIT()
  }

  override fun autoIndentRange(editor: VimEditor, caret: VimCaret, context: ExecutionContext, range: TextRange) {
    TODOUNIT()
  }

  override fun autoIndentMotion(editor: VimEditor, caret: VimCaret, context: ExecutionContext, argument: Argument, operatorArguments: OperatorArguments) {
    TODOUNIT()
  }

  override fun reformatCodeSelection(editor: VimEditor, caret: VimCaret, range: VimSelection) {
    TODOUNIT()
  }

  override fun reformatCodeMotion(editor: VimEditor, caret: VimCaret, context: ExecutionContext, argument: Argument, operatorArguments: OperatorArguments): Boolean {
    return TODOBOOL()
  }

  override fun changeCaseMotion(editor: VimEditor, caret: VimCaret, context: ExecutionContext?, type: Char, argument: Argument, operatorArguments: OperatorArguments): Boolean {
    return TODOBOOL()
  }

  override fun changeCaseRange(editor: VimEditor, caret: VimCaret, range: TextRange, type: Char): Boolean {
    return TODOBOOL()
  }

  override fun blockInsert(
    editor: VimEditor,
    context: ExecutionContext,
    range: TextRange,
    append: Boolean,
    operatorArguments: OperatorArguments,
  ): Boolean {
    return TODOBOOL()
  }

  override fun changeCaseToggleCharacter(editor: VimEditor, caret: VimCaret, count: Int): Boolean {
    return TODOBOOL()
  }

  override fun getDeleteRangeAndType2(
    editor: VimEditor,
    caret: VimCaret,
    context: ExecutionContext,
    argument: Argument,
    isChange: Boolean,
    operatorArguments: OperatorArguments,
  ): Pair<TextRange, SelectionType>? {
    TODOUNIT()
    return null
  }

  /**
   * The body is empty, so callers get no listener notification from this class.
   */
  override fun notifyListeners(editor: VimEditor) {
  }

  override fun processEnter(editor: VimEditor, caret: VimCaret, context: ExecutionContext) {
    // Enter is sent through type as a newline character, so it passes the same require checks and
    // can trigger typing hooks like any other key; the caret argument is not used.
    type(editor, context, '\n')
  }

  /**
   * Sends one key to the Fleet editor and then runs EditorTypingHook entities if the edit
   * succeeded and an editor entity is known.
   */
  override fun type(vimEditor: VimEditor, context: ExecutionContext, key: Char) {
    // A non-Fleet editor or context makes require throw IllegalArgumentException; the context
    // check is also needed to reach context.context below.
    require(vimEditor is FleetMutableVimEditor)
    require(context is FleetExecutionContext)

    // This may be null; the key is still typed, with the flag below set to false, but no hooks
    // run.
    val editorEntity = context.context.getEditorEntity()
    val editor = vimEditor.mutableEditor
    // The Char becomes a one-character string, for example '\n' becomes "\n", and the same string
    // is passed to the hooks.
    val mappedKey = key.toString()
    // The flag tells the editor whether an editor entity was found.
    val typingResults = editor.type(mappedKey, editorEntity != null, vimEditor.currentUndoGroupKey)
    if (editorEntity != null) {
      // Typing hooks only run when something was actually typed, in priority order
      if (typingResults.any { it == TypingResult.Typed }) {
        val hookArguments = TypingHookArgumentsProviderImpl(mappedKey, editorEntity)
        // Hooks are looked up as entities of type EditorTypingHook at the moment of typing.
        val hooks = byEntityType(EditorTypingHook::class)
        // sortedBy orders by ascending priority, so lower values run first. Because the sort is
        // stable, hooks with equal priority keep their lookup order.
        hooks.sortedBy { it.priority }.forEach { it.onTyping(hookArguments) }
      }
    }
  }

  /**
   * Replaces the text between offsets start and end with str. For example, start 4, end 7 and str
   * "ab" put "ab" where the characters between offsets 4 and 7 were. The caret argument is not
   * used.
   */
  override fun replaceText(editor: VimEditor, caret: VimCaret, start: Int, end: Int, str: String) {
    require(editor is FleetMutableVimEditor)

    val mutableEditor = editor.mutableEditor
    // The replacement runs as an EDIT command under the editor's current undo group key.
    mutableEditor.command(EditorCommandType.EDIT, editor.currentUndoGroupKey) {
      mutableEditor.document.replaceRange(AndelTextRange(start, end), str)
    }
  }
}
