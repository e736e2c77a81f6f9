// Stand-in for the host IDE itself: keys given in Vim notation turned into the input events a keyboard makes, and one report per key.
package fleet.host

import fleet.common.document.EditorEntity
import fleet.compose.foundation.input.InputEvent
import noria.ui.events.Input
import noria.ui.events.KeyChord
import noria.windowManagement.api.Key
import noria.windowManagement.api.ModifierKey
import noria.windowManagement.api.Modifiers
import noria.windowManagement.extensions.ALT_OPTION
import noria.windowManagement.extensions.COMMAND_WIN_SUPER
import noria.windowManagement.extensions.CONTROL
import noria.windowManagement.extensions.Keys
import noria.windowManagement.extensions.SHIFT

private val namedKeys: Map<String, Key> = with(Keys) {
  mapOf("esc" to escape, "cr" to `return`, "enter" to `return`, "bs" to backspace, "del" to delete) +
    listOf(`return`, tab, space, delete, up, down, left, right, home, end, pageUp, pageDown, insert, f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12)
      .associateBy { it.name.lowercase() } +
    listOf(numpad0, numpad1, numpad2, numpad3, numpad4, numpad5, numpad6, numpad7, numpad8, numpad9).associateBy { "k" + it.name.last() }
}
private val namedChars = mapOf("lt" to '<', "bslash" to '\\', "bar" to '|')
private val keyCodePoints = mapOf(Keys.escape to 0x1B, Keys.`return` to 0x0D, Keys.backspace to 0x08, Keys.tab to 0x09, Keys.space to 0x20)

/** Splits [notation] (e.g. `3jdw<Esc>`, `<C-W>v`, `<S-Right>`) into keys, each with the input event its key press makes. */
fun vimKeyEvents(notation: String): List<Pair<String, InputEvent>> {
  val events = mutableListOf<Pair<String, InputEvent>>()
  var i = 0
  while (i < notation.length) {
    val close = notation.indexOf('>', i + 2)
    val event = if (notation[i] == '<' && close > 0) keyEvent(notation.substring(i + 1, close)) else null
    if (event != null) {
      events += notation.substring(i, close + 1) to event
      i = close + 1
    }
    else {
      events += notation[i].toString() to charEvent(notation[i], emptySet())
      i++
    }
  }
  return events
}

private fun keyEvent(token: String): InputEvent? {
  var rest = token
  val modifiers = mutableSetOf<ModifierKey>()
  while (rest.length > 2 && rest[1] == '-') {
    modifiers += when (rest[0].uppercaseChar()) {
      'C' -> ModifierKey.CONTROL
      'S' -> ModifierKey.SHIFT
      'A', 'M' -> ModifierKey.ALT_OPTION
      'D' -> ModifierKey.COMMAND_WIN_SUPER
      else -> return null
    }
    rest = rest.substring(2)
  }
  val char = if (rest.length == 1) rest[0] else namedChars[rest.lowercase()]
  if (char != null) {
    val shifted = ModifierKey.SHIFT in modifiers && char.isLetter()
    return charEvent(if (shifted) char.uppercaseChar() else char, modifiers - ModifierKey.SHIFT)
  }
  val key = namedKeys[rest.lowercase()] ?: return null
  val keystroke = Input.Keystroke(key, Modifiers(modifiers))
  return if (key == Keys.space && modifiers.isEmpty()) InputEvent.UnmappedInput(keystroke, 0x20)
  else InputEvent.KeymapChord(KeyChord(listOf(keystroke)), keyCodePoints[key])
}

/** A character key: plain, it is an unmapped input; with Ctrl, Alt or Cmd a keymap chord (Ctrl gives the control code, Ctrl+D 0x04). */
private fun charEvent(c: Char, modifiers: Set<ModifierKey>): InputEvent {
  val keystroke = Input.Keystroke(Keys.character(c), Modifiers(if (c.isUpperCase()) modifiers + ModifierKey.SHIFT else modifiers))
  if (modifiers.isEmpty()) return InputEvent.UnmappedInput(keystroke, c.code)
  val upper = c.uppercaseChar()
  val code = if (ModifierKey.CONTROL in modifiers && upper in '@'..'_') upper.code - 0x40 else c.code
  return InputEvent.KeymapChord(KeyChord(listOf(keystroke)), code)
}

/** The state after one key; lines and columns count from 1. */
data class KeyReport(
  val key: String, val modeText: String?, val pendingText: String?, val line: Int, val column: Int, val selection: String?,
  val topLine: Int, val caretShape: String, val typedTextReachesEditor: Boolean, val actions: List<String>,
) {
  override fun toString(): String {
    fun text(s: String?) = s?.let { "'$it'" } ?: "-"
    return "%-10s mode=%-10s pending=%-6s caret=%-7s sel=%-11s top=%-3d shape=%-9s typing=%-8s actions=%s".format(
      key, text(modeText), text(pendingText), "$line:$column", selection ?: "-", topLine, caretShape,
      if (typedTextReachesEditor) "editor" else "dropped", actions.ifEmpty { listOf("-") }.joinToString(","),
    )
  }
}

/** The state of [editor] now, after [key]. The first status-bar text is the pending keys, the second the mode. */
fun Host.report(editor: EditorEntity, key: String, actions: List<String> = emptyList()): KeyReport {
  val model = editor.model
  val text = model.document.text
  fun position(offset: Long) = text.lineAtCharOffset(offset).let { "${it.lineNumber + 1}:${offset - it.fromChar + 1}" }
  val caret = model.multiCaret.primaryCaret
  val line = text.lineAtCharOffset(caret.offset)
  val status = statusTexts(editor)
  val shown = actions.map { if ("Split" in it) "$it(pane ${splitPanel.activeIndex + 1} of ${splitPanel.panes})" else it }
  return KeyReport(
    key, status.getOrNull(1), status.getOrNull(0), line.lineNumber.toInt() + 1, (caret.offset - line.fromChar).toInt() + 1,
    if (caret.hasSelection()) position(caret.selection.start) + "-" + position(caret.selection.end) else null,
    model.topLine + 1, caretStyle(editor).caretRenderer.name, typedTextReachesEditor(editor), shown,
  )
}

/** Presses the keys in [notation] one by one, running the queued work after each; one report per key. */
fun Host.typeKeys(editor: EditorEntity, notation: String): List<KeyReport> = vimKeyEvents(notation).map { (key, event) ->
  val before = hostActions.size
  press(editor, event)
  report(editor, key, hostActions.drop(before))
}

fun Host.text(editor: EditorEntity): String = editor.document.text.toString()
