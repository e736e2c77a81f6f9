// Stand-in for the host IDE's input events (fleet.compose.foundation.input).
package fleet.compose.foundation.input

import noria.ui.events.Input
import noria.ui.events.KeyChord

sealed class InputEvent {
  /** A key the keymap sees: one with Ctrl, Alt or Cmd, or a special key; [codePoint] is what the keyboard gives, if anything. */
  class KeymapChord(val chord: KeyChord, val codePoint: Int?) : InputEvent() {
    override fun toString() = "KeymapChord(${chord.inputs}, $codePoint)"
  }

  /** A plain character key. */
  class UnmappedInput(val input: Input, val codePoint: Int?) : InputEvent() {
    override fun toString() = "UnmappedInput($input, $codePoint)"
  }
}
