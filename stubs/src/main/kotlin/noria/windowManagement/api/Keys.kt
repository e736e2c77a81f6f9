// Stand-in for the host IDE's keyboard names (noria.windowManagement.api).
package noria.windowManagement.api

class ModifierKey internal constructor(val name: String) {
  companion object {}
  override fun toString() = name
}

data class Modifiers(val modifierKeys: Set<ModifierKey>)

/** A key on the keyboard; a character key is named by its (unshifted) character. */
data class Key(val name: String) {
  override fun toString() = name
}
