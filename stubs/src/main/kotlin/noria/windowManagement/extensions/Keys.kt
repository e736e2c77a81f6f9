// Stand-in for the host IDE's keyboard names (noria.windowManagement.extensions): modifiers, named keys, key kinds.
package noria.windowManagement.extensions

import noria.windowManagement.api.Key
import noria.windowManagement.api.ModifierKey

private val shift = ModifierKey("Shift")
private val control = ModifierKey("Ctrl")
private val alt = ModifierKey("Alt")
private val command = ModifierKey("Cmd")
val ModifierKey.Companion.SHIFT: ModifierKey get() = shift
val ModifierKey.Companion.CONTROL: ModifierKey get() = control
val ModifierKey.Companion.ALT_OPTION: ModifierKey get() = alt
val ModifierKey.Companion.COMMAND_WIN_SUPER: ModifierKey get() = command

object Keys {
  val backspace = Key("Backspace")
  val tab = Key("Tab")
  val `return` = Key("Return")
  val escape = Key("Escape")
  val space = Key("Space")
  val delete = Key("Delete")
  val up = Key("Up")
  val down = Key("Down")
  val left = Key("Left")
  val right = Key("Right")
  val insert = Key("Insert")
  val home = Key("Home")
  val end = Key("End")
  val pageUp = Key("PageUp")
  val pageDown = Key("PageDown")
  val shift = Key("Shift")
  val control = Key("Control")
  val alt = Key("Alt")
  val meta = Key("Meta")
  private val f = (1..12).map { Key("F$it") }
  val f1 = f[0]; val f2 = f[1]; val f3 = f[2]; val f4 = f[3]; val f5 = f[4]; val f6 = f[5]
  val f7 = f[6]; val f8 = f[7]; val f9 = f[8]; val f10 = f[9]; val f11 = f[10]; val f12 = f[11]
  private val numpad = (0..9).map { Key("Numpad$it") }
  val numpad0 = numpad[0]; val numpad1 = numpad[1]; val numpad2 = numpad[2]; val numpad3 = numpad[3]; val numpad4 = numpad[4]
  val numpad5 = numpad[5]; val numpad6 = numpad[6]; val numpad7 = numpad[7]; val numpad8 = numpad[8]; val numpad9 = numpad[9]

  /** The key that types [c] (a letter's key is named by its lower case). */
  fun character(c: Char): Key = if (c == ' ') space else Key(c.lowercase())
}

val Key.isCharacterKey: Boolean get() = name.length == 1 && !name[0].isWhitespace()
val Key.isWhitespaceKey: Boolean get() = this == Keys.space || this == Keys.tab || this == Keys.`return`
val Key.isModifierKey: Boolean get() = this == Keys.shift || this == Keys.control || this == Keys.alt || this == Keys.meta
