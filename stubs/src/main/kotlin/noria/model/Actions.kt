// Stand-in for the host IDE's action system (noria.model): action contexts, built actions, host triggers.
package noria.model

import fleet.host.Host

enum class Propagate { CONTINUE, STOP }

class UniqueDataKey<T>(val name: String) {
  override fun toString() = name
}

/** Data an action runs with; put and replace give a new context. */
class ActionContext(private val data: Map<UniqueDataKey<*>, Any?> = emptyMap()) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: UniqueDataKey<T>): T? = data[key] as T?
  fun <T> put(key: UniqueDataKey<T>, value: T) = ActionContext(data + (key to value))
  fun <T> replace(key: UniqueDataKey<T>, value: T) = ActionContext(data + (key to value))
}

data class ActionId(val id: String)

/** One of the host's own actions. */
class Trigger(val name: String) {
  val id = ActionId(name)
}

object CommonTrigger {
  val Find = Trigger("Find")
  val GoToDefinition = Trigger("GoToDefinition")
  val ShowDocumentation = Trigger("ShowDocumentation")
  val JoinLines = Trigger("JoinLines")
  val Cancel = Trigger("Cancel")
}

object FleetActionIds {
  val SplitRight = Trigger("SplitRight")
  val SplitDown = Trigger("SplitDown")
  val Unsplit = Trigger("Unsplit")
  val FocusFirstSplit = Trigger("FocusFirstSplit")
  val FocusSecondSplit = Trigger("FocusSecondSplit")
}

class Requirement<T>(val key: UniqueDataKey<T>)

class Action internal constructor(val id: ActionId, val name: String, internal val requirements: List<Requirement<*>>, internal val callback: ((ActionContext) -> Propagate)?)

class ActionBuilder internal constructor() {
  internal val requirements = mutableListOf<Requirement<*>>()
  var callback: ((ActionContext) -> Propagate)? = null
  /** The action runs only in contexts that have [key]. */
  fun <T> required(key: UniqueDataKey<T>): Requirement<T> = Requirement(key).also { requirements += it }
}

fun buildAction(id: ActionId, name: String, body: ActionBuilder.() -> Unit): Action =
  ActionBuilder().apply(body).let { Action(id, name, it.requirements.toList(), it.callback) }

/** Runs [action] if [context] has what it requires; CONTINUE when it does not run or propagates. */
fun performAction(context: ActionContext, action: Action): Propagate {
  val callback = action.callback
  if (callback == null || action.requirements.any { context[it.key] == null }) return Propagate.CONTINUE
  return callback(context)
}

fun performAction(context: ActionContext, trigger: Trigger): Propagate = Host.current.performHostAction(trigger.id, context)

fun ActionContext.performAction(id: ActionId): Propagate = Host.current.performHostAction(id, this)
