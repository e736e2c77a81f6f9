// Stand-in for the Vim engine: Vim key notation (`<C-D>`, `<Esc>`, `<S-Up>`, `a`) to key strokes and back.
package com.maddyhome.idea.vim.api

import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

interface VimStringParser {
  /** The keys that [string] names, e.g. "d<C-W>" -> [d, Ctrl+W]. A `<` that starts no notation is the key `<`. */
  fun parseKeys(string: String): List<KeyStroke>
  /** The notation of one key, e.g. `a`, `<C-D>`, `<Esc>`, `<Space>`; parseKeys reads it back to the same key. */
  fun toKeyNotation(keyStroke: KeyStroke): String
  fun toKeyNotation(keyStrokes: List<KeyStroke>): String = keyStrokes.joinToString("") { toKeyNotation(it) }
}

/**
 * Characters are typed key strokes (with their modifiers; a letter with Ctrl is upper case), other keys are key codes:
 * so `<C-M>` is not `<CR>`, `<C-[>` not `<Esc>`, `<C-I>` not `<Tab>`.
 */
object VimStringParserImpl : VimStringParser {
  private val keyNames: Map<String, Int> = buildMap {
    put("Esc", KeyEvent.VK_ESCAPE); put("CR", KeyEvent.VK_ENTER); put("Tab", KeyEvent.VK_TAB); put("BS", KeyEvent.VK_BACK_SPACE)
    put("Del", KeyEvent.VK_DELETE); put("Insert", KeyEvent.VK_INSERT); put("Home", KeyEvent.VK_HOME); put("End", KeyEvent.VK_END)
    put("PageUp", KeyEvent.VK_PAGE_UP); put("PageDown", KeyEvent.VK_PAGE_DOWN)
    put("Up", KeyEvent.VK_UP); put("Down", KeyEvent.VK_DOWN); put("Left", KeyEvent.VK_LEFT); put("Right", KeyEvent.VK_RIGHT)
    for (i in 1..12) put("F$i", KeyEvent.VK_F1 + i - 1)
    for (i in 0..9) put("k$i", KeyEvent.VK_NUMPAD0 + i)
  }
  private val keyAliases = mapOf("Return" to "CR", "Enter" to "CR", "Escape" to "Esc", "BackSpace" to "BS", "Delete" to "Del")
  private val charNames = mapOf("Space" to ' ', "lt" to '<', "Bar" to '|', "Bslash" to '\\', "COMMA" to ',')
  private val modifierMasks = listOf("C" to InputEvent.CTRL_DOWN_MASK, "A" to InputEvent.ALT_DOWN_MASK,
                                     "D" to InputEvent.META_DOWN_MASK, "S" to InputEvent.SHIFT_DOWN_MASK)
  private const val MODIFIERS = InputEvent.CTRL_DOWN_MASK or InputEvent.ALT_DOWN_MASK or InputEvent.META_DOWN_MASK or InputEvent.SHIFT_DOWN_MASK

  override fun parseKeys(string: String): List<KeyStroke> {
    val result = ArrayList<KeyStroke>()
    var i = 0
    while (i < string.length) {
      val close = if (string[i] == '<') string.indexOf('>', i + 2) else -1
      val special = if (close > 0) parseSpecial(string.substring(i + 1, close)) else null
      if (special != null) {
        result += special
        i = close + 1
      } else {
        result += KeyStroke.getKeyStroke(string[i])
        i++
      }
    }
    return result
  }

  /** The key inside `<...>`: modifiers (C A D S, also M for Alt) then a key name or one character; null if none. */
  private fun parseSpecial(inner: String): KeyStroke? {
    var mods = 0
    var rest = inner
    while (rest.length > 2 && rest[1] == '-') {
      mods = mods or when (rest[0].uppercaseChar()) {
        'C' -> InputEvent.CTRL_DOWN_MASK
        'A', 'M' -> InputEvent.ALT_DOWN_MASK
        'D' -> InputEvent.META_DOWN_MASK
        'S' -> InputEvent.SHIFT_DOWN_MASK
        else -> return null
      }
      rest = rest.substring(2)
    }
    val name = keyAliases.entries.firstOrNull { it.key.equals(rest, true) }?.value ?: rest
    keyNames.entries.firstOrNull { it.key.equals(name, true) }?.let { return KeyStroke.getKeyStroke(it.value, mods) }
    val c = charNames.entries.firstOrNull { it.key.equals(rest, true) }?.value
      ?: rest.singleOrNull()?.takeIf { mods != 0 } ?: return null
    return charKey(c, mods)
  }

  private fun charKey(c: Char, mods: Int): KeyStroke = when {
    mods == 0 -> KeyStroke.getKeyStroke(c)
    mods and InputEvent.CTRL_DOWN_MASK != 0 -> KeyStroke.getKeyStroke(c.uppercaseChar(), mods)
    else -> KeyStroke.getKeyStroke(c, mods)
  }

  override fun toKeyNotation(keyStroke: KeyStroke): String {
    val mods = keyStroke.modifiers and MODIFIERS
    val prefix = modifierMasks.filter { mods and it.second != 0 }.joinToString("") { it.first + "-" }
    val c = keyStroke.keyChar
    if (c != KeyEvent.CHAR_UNDEFINED) {
      val name = charNames.entries.firstOrNull { it.value == c && (it.key == "Space" || it.key == "lt") }?.key
      return if (prefix.isEmpty() && name == null) c.toString() else "<$prefix${name ?: c}>"
    }
    val name = keyNames.entries.firstOrNull { it.value == keyStroke.keyCode }?.key ?: throw IllegalArgumentException("No Vim notation for $keyStroke")
    return "<$prefix$name>"
  }
}
