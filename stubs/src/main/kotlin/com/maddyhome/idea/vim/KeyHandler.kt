// Stand-in for the Vim engine: the key handler, which turns keys into commands.
package com.maddyhome.idea.vim

import com.maddyhome.idea.vim.action.change.change.ChangeCharacterAction
import com.maddyhome.idea.vim.action.motion.updown.MotionDownLess1FirstNonSpaceAction
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimKeyGroupBase
import com.maddyhome.idea.vim.api.VimStringParserImpl
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Argument
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import com.maddyhome.idea.vim.impl.state.VimStateMachineImpl
import com.maddyhome.idea.vim.impl.state.toMappingMode
import com.maddyhome.idea.vim.key.CommandBuilder
import com.maddyhome.idea.vim.key.CommandNode
import com.maddyhome.idea.vim.key.CommandPartNode
import com.maddyhome.idea.vim.key.KeyHandlerState
import com.maddyhome.idea.vim.state.mode.Mode
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

/**
 * Reads keys one at a time against the key tree of the current mode: counts, prefixes, operators waiting for a motion
 * (in the Operator-pending tree, with their own count), commands waiting for a character. One pending state serves
 * all editors. Reading a key changes nothing; the returned [KeyProcessResult.Executable] makes the changes.
 */
class KeyHandler private constructor() {
  val keyHandlerState = KeyHandlerState()
  private var lastGroupId = 0

  fun processKey(
    key: KeyStroke,
    editor: VimEditor,
    allowKeyMappings: Boolean,
    mappingCompleted: Boolean,
    processBuilder: KeyProcessResult.AsyncKeyProcessBuilder,
  ): KeyProcessResult {
    val b = CommandBuilder().apply { copyFrom(processBuilder.keyHandlerState.commandBuilder) }
    var mode = injector.commandStateFor(editor).mode
    val steps = Steps(b, processBuilder)
    if (mode is Mode.OP_PENDING && b.operator == null) {  // the operator was dropped elsewhere: leave the mode
      steps.setMode(mode.returnTo)
      mode = mode.returnTo
    }
    val mappingMode = toMappingMode(mode)
    val keyGroup = injector.keyGroup
    val atRoot = b.node.let { it == null || (keyGroup as? VimKeyGroupBase)?.isKeyRoot(it) == true }
    val node = if (atRoot) keyGroup.getKeyRoot(mappingMode) else b.node!!

    // A command waits for its character argument
    b.charAction?.let { action ->
      val c = argumentChar(key) ?: return steps.cancel(mode, error = !isCancelKey(key))
      return steps.complete(mode, action, b.charCount, Argument(character = c))
    }
    if (!b.isEmpty && isCancelKey(key)) return steps.cancel(mode, error = false)

    if (atRoot) {
      val digit = plainChar(key)?.takeIf { it in '0'..'9' }
      if (digit != null && mappingMode in COUNT_MODES && (digit != '0' || b.count > 0)) {
        b.count = b.count * 10 + (digit - '0')
        b.keys += key
        return steps.build()
      }
      // The operator's own key again (dd cc yy): the current line and count-1 lines below
      if (b.operator != null && key == b.operatorKey) {
        b.keys += key
        return steps.complete(mode, MotionDownLess1FirstNonSpaceAction(), b.count, null)
      }
    }

    when (val child = node.children[key]) {
      null -> {
        if (!b.isEmpty) return steps.cancel(mode, error = true)
        return when {
          mode is Mode.NORMAL && key == ESC -> steps.add { _, _, context -> injector.actionExecutor.executeEsc(context) }
          mappingMode == MappingMode.INSERT && plainChar(key)?.let { !it.isISOControl() } == true -> steps.add { _, editor, context ->
            runCommand(editor, "type") { injector.changeGroup.type(editor, context, key.keyChar) }
          }
          else -> KeyProcessResult.Unknown
        }
      }
      is CommandPartNode -> {
        b.node = child
        b.keys += key
        return steps.build()
      }
      is CommandNode -> {
        val action = child.command.instance
        b.keys += key
        b.node = null
        return when {
          action.argumentType == Argument.Type.CHARACTER -> {
            b.charAction = action
            b.charCount = b.count
            b.count = 0
            if (action is ChangeCharacterAction) steps.add { _, editor, _ -> stateMachine(editor).isReplaceCharacter = true }
            steps.build()
          }
          action.argumentType == Argument.Type.MOTION && b.operator != null -> steps.cancel(mode, error = true)
          action.argumentType == Argument.Type.MOTION -> {
            b.operator = action
            b.operatorKey = key
            b.operatorCount = b.count
            b.count = 0
            steps.setMode(Mode.OP_PENDING(returnTo = mode))
            steps.build()
          }
          else -> steps.complete(mode, action, b.count, null)
        }
      }
    }
  }

  /** Builds the result of one key: the new pending state [b], then the steps added. */
  private inner class Steps(val b: CommandBuilder, val builder: KeyProcessResult.AsyncKeyProcessBuilder) {
    init {
      builder.addExecutionStep { state, _, _ -> state.commandBuilder.copyFrom(b) }
    }

    fun add(step: ExecutionStep): KeyProcessResult {
      builder.addExecutionStep(step)
      return builder.build()
    }

    fun build(): KeyProcessResult = builder.build()

    fun setMode(mode: Mode) = builder.addExecutionStep { _, editor, _ -> stateMachine(editor).mode = mode }

    /** Ends the pending command: leaves Operator-pending mode, drops a waiting `r`'s flag and empties the builder. */
    private fun endPending(mode: Mode) {
      if (mode is Mode.OP_PENDING) setMode(mode.returnTo)
      if (b.charAction != null) builder.addExecutionStep { _, editor, _ -> stateMachine(editor).isReplaceCharacter = false }
      b.reset()
    }

    /** Drops the pending command (leaving Operator-pending mode); [error] when a wrong key ended it. */
    fun cancel(mode: Mode, error: Boolean): KeyProcessResult {
      endPending(mode)
      return if (error) add { _, _, _ -> injector.messages.indicateError() } else build()
    }

    /** [action] is complete with [count] and [argument]: runs it, or the waiting operator with it as its motion. */
    fun complete(mode: Mode, action: EditorActionHandlerBase, count: Int, argument: Argument?): KeyProcessResult {
      // An operator takes motions and text objects; another command (<C-\><C-N>, /) drops it and runs alone
      val operator = b.operator?.takeIf { action.type == Command.Type.MOTION }
      val cmd = if (operator != null) {
        val motionCount = if (b.operatorCount == 0 && count == 0) 0 else maxOf(b.operatorCount, 1) * maxOf(count, 1)
        Command(0, operator, operator.type, Argument(motion = Command(motionCount, action, action.type, argument)))
      } else {
        Command(count, action, action.type, argument)
      }
      endPending(mode)
      return add { _, editor, context ->
        val stateMachine = stateMachine(editor)
        stateMachine.executingCommand = cmd
        try {
          runCommand(editor, cmd.action.javaClass.simpleName) {
            injector.actionExecutor.executeVimAction(editor, cmd.action, context, OperatorArguments(false, cmd.rawCount, stateMachine.mode))
          }
        } finally {
          stateMachine.executingCommand = null
        }
      }
    }
  }

  /** Runs [block] as one command with a fresh group id (the plug-in keys its undo groups on it). */
  private fun runCommand(editor: VimEditor, name: String, block: () -> Unit) {
    injector.actionExecutor.executeCommand(editor, Runnable(block), name, ++lastGroupId)
  }

  private fun stateMachine(editor: VimEditor) = injector.commandStateFor(editor) as VimStateMachineImpl

  companion object {
    private val instance = KeyHandler()
    fun getInstance(): KeyHandler = instance

    private val COUNT_MODES = setOf(MappingMode.NORMAL, MappingMode.VISUAL, MappingMode.OP_PENDING)
    private val ESC: KeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)
    private val CANCEL_KEYS = setOf(ESC) + VimStringParserImpl.parseKeys("<C-[><C-C>")
    private const val COMMAND_MODIFIERS = InputEvent.CTRL_DOWN_MASK or InputEvent.ALT_DOWN_MASK or InputEvent.META_DOWN_MASK

    private fun isCancelKey(key: KeyStroke) = key in CANCEL_KEYS

    /** The character of a typed key without Ctrl, Alt or Cmd, else null. */
    private fun plainChar(key: KeyStroke): Char? =
      key.keyChar.takeIf { it != KeyEvent.CHAR_UNDEFINED && key.modifiers and COMMAND_MODIFIERS == 0 }

    /** The character a key gives as a command's argument (`<CR>` a line break, `<Tab>` a tab), else null. */
    private fun argumentChar(key: KeyStroke): Char? = plainChar(key) ?: when {
      key.modifiers and COMMAND_MODIFIERS != 0 -> null
      key.keyCode == KeyEvent.VK_ENTER -> '\n'
      key.keyCode == KeyEvent.VK_TAB -> '\t'
      else -> null
    }
  }
}
