// Stand-in for the host IDE's key input (noria.ui.events).
package noria.ui.events

import noria.model.ActionContext
import noria.windowManagement.api.Key
import noria.windowManagement.api.Modifiers

sealed interface Input {
  data class Keystroke(val key: Key, val modifiers: Modifiers) : Input
}

class KeyChord(val inputs: List<Input>)

/** What an input handler sees: the focused editor's action context. */
class HandlerScope(val actionContext: ActionContext)
