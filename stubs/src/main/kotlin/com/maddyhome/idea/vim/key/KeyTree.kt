// Stand-in for the Vim engine: the key trees (one per mapping mode) and the pending-key state.
package com.maddyhome.idea.vim.key

import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import com.maddyhome.idea.vim.impl.state.toMappingMode
import com.maddyhome.idea.vim.state.mode.Mode
import javax.swing.KeyStroke

/** A command as the key tree holds it: its key sequences, its modes and the action ([instance]). */
abstract class LazyVimCommand(val keys: Set<List<KeyStroke>>, val modes: Set<MappingMode>) {
  abstract val instance: EditorActionHandlerBase
}

sealed class Node
/** The end of a key sequence. */
class CommandNode(val command: LazyVimCommand) : Node()
/** A prefix: the keys that may follow it. */
class CommandPartNode : Node() {
  val children: MutableMap<KeyStroke, Node> = HashMap()
}

/** Adds [keys] under [root], ending in [command] (a later sequence replaces an earlier one on the same keys). */
fun addLeafs(root: CommandPartNode, keys: List<KeyStroke>, command: LazyVimCommand) {
  var node = root
  keys.forEachIndexed { i, key ->
    if (i == keys.lastIndex) node.children[key] = CommandNode(command)
    else node = node.children[key] as? CommandPartNode ?: CommandPartNode().also { node.children[key] = it }
  }
}

/** Who owns a shortcut that both the host and Vim use. */
class ShortcutOwnerInfo

/** The keys of user mappings being matched; this engine has no user mappings, so none are ever pending. */
class MappingState {
  val keys: List<KeyStroke> get() = emptyList()
  fun resetMappingSequence() {}
}

/** The command being typed: its keys so far, its count, a waiting operator or a command waiting for a character. */
class CommandBuilder {
  /** Every key of the pending command (counts, operator and prefix keys), shown while it waits. */
  val keys: MutableList<KeyStroke> = ArrayList()
  /** Where the next key is looked up; a root (or null) means the root of the current mode's tree. */
  var node: CommandPartNode? = null
  var count: Int = 0
  var operator: EditorActionHandlerBase? = null
  var operatorKey: KeyStroke? = null
  var operatorCount: Int = 0
  var charAction: EditorActionHandlerBase? = null
  var charCount: Int = 0

  val isEmpty: Boolean get() = keys.isEmpty()

  /** Drops the pending command; the next key starts at [root]. */
  fun resetAll(root: CommandPartNode) {
    reset()
    node = root
  }

  /** Drops the pending command; the next key starts at the root of the current mode's tree. */
  fun reset() {
    keys.clear(); node = null; count = 0; operator = null; operatorKey = null; operatorCount = 0; charAction = null; charCount = 0
  }

  fun copyFrom(o: CommandBuilder) {
    keys.clear(); keys += o.keys; node = o.node; count = o.count; operator = o.operator; operatorKey = o.operatorKey
    operatorCount = o.operatorCount; charAction = o.charAction; charCount = o.charCount
  }
}

/** The key handler's pending state. */
class KeyHandlerState {
  val commandBuilder = CommandBuilder()
  val mappingState = MappingState()

  /** Drops pending keys; the next key is looked up in [mode]'s tree. */
  fun partialReset(mode: Mode) {
    mappingState.resetMappingSequence()
    commandBuilder.resetAll(injector.keyGroup.getKeyRoot(toMappingMode(mode)))
  }
}
