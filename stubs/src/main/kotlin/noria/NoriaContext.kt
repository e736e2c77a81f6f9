// Stand-in for the host IDE's UI context (noria): views draw plain text lines and clickable checkboxes into it.
package noria

class NoriaContext {
  val lines = mutableListOf<String>()
  /** One toggle per checkbox drawn, in drawing order. */
  val checkboxes = mutableListOf<() -> Unit>()
}
