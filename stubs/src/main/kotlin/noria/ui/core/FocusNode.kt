// Stand-in for the host IDE's focus tree (noria.ui.core).
package noria.ui.core

class FocusNode
