// Stand-in for the Vim engine: showing keys as text.
package com.maddyhome.idea.vim.helper

import com.maddyhome.idea.vim.api.VimStringParserImpl
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

object EngineStringHelper {
  /** Keys as Vim shows pending keys: a character as itself, Ctrl with a character as `^W`, other keys in notation (`<Up>`). */
  fun toPrintableCharacters(keys: List<KeyStroke>): String = keys.joinToString("") { key ->
    val c = key.keyChar
    val mods = key.modifiers and (InputEvent.CTRL_DOWN_MASK or InputEvent.ALT_DOWN_MASK or InputEvent.META_DOWN_MASK or InputEvent.SHIFT_DOWN_MASK)
    when {
      c == KeyEvent.CHAR_UNDEFINED -> VimStringParserImpl.toKeyNotation(key)
      mods == 0 -> c.toString()
      mods == InputEvent.CTRL_DOWN_MASK && c in '@'..'_' -> "^$c"
      else -> VimStringParserImpl.toKeyNotation(key)
    }
  }
}
