// Stand-in for the host IDE's typing (fleet.frontend.editor.actions): typing at the carets and typing hooks.
package fleet.frontend.editor.actions

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.moveCarets
import andel.editor.replaceRange
import andel.undo.UndoGroupKey
import com.jetbrains.rhizomedb.Entity
import fleet.common.document.EditorEntity

enum class TypingResult { Typed }

/** Types [text] at every caret (replacing its selection) as one command under [undoKey]. */
fun MutableEditor.type(text: String, interactive: Boolean, undoKey: UndoGroupKey?): List<TypingResult> {
  command(EditorCommandType.EDIT, undoKey) {
    val carets = multiCaret.carets.sortedBy { it.selection.start }
    carets.asReversed().forEach { document.replaceRange(it.selection, text) }
    var shift = 0L
    val moved = carets.map { c ->
      val at = c.selection.start + shift + text.length
      shift += text.length - (c.selection.end - c.selection.start)
      Caret(CaretPosition(at), caretId = c.caretId)
    }
    moveCarets(moved)
  }
  return listOf(TypingResult.Typed)
}

interface TypingHookArgumentsProvider {
  val typedText: String
  val editorEntity: EditorEntity
}

class TypingHookArgumentsProviderImpl(override val typedText: String, override val editorEntity: EditorEntity) : TypingHookArgumentsProvider

/** An entity whose [onTyping] runs after text is typed, lower [priority] first. */
interface EditorTypingHook : Entity {
  val priority: Int
  fun onTyping(arguments: TypingHookArgumentsProvider)
}
