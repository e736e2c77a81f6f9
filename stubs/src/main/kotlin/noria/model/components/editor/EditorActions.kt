// Stand-in for the host IDE's editor commands (noria.model.components.editor): undo, redo and visual columns.
package noria.model.components.editor

import andel.editor.EditorLayout
import andel.editor.MutableEditor
import andel.text.Text
import fleet.frontend.editor.DbMutableEditor
import fleet.host.Host

/** Undoes the latest undo step: its text and its carets. */
fun undo(editor: MutableEditor) = (editor as DbMutableEditor).undo()

fun redo(editor: MutableEditor) = (editor as DbMutableEditor).redo()

/** The offset's x position in its line (monospaced, no wrapping). */
fun offsetToVCol(layout: EditorLayout, text: Text, offset: Long, hint: Float?): Float =
  (offset - text.lineAtCharOffset(offset).fromChar) * Host.CHAR_WIDTH
