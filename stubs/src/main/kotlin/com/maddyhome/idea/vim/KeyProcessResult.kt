// Stand-in for the Vim engine: what the key handler makes of a key.
package com.maddyhome.idea.vim

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.key.KeyHandlerState

sealed interface KeyProcessResult {
  /** No mapping takes the key and nothing is pending: the key is left to the host. */
  data object Unknown : KeyProcessResult

  /** The key is Vim's; [execute] makes its changes (pending state, mode, commands) on a mutable editor. */
  class Executable(private val state: KeyHandlerState, private val steps: List<ExecutionStep>) : KeyProcessResult {
    fun execute(editor: VimEditor, context: ExecutionContext) {
      for (step in steps) step(state, editor, context)
    }
  }

  /** Collects the steps of a key while the key handler reads it; they run in [Executable.execute]. */
  class AsyncKeyProcessBuilder(val keyHandlerState: KeyHandlerState) {
    private val steps = ArrayList<ExecutionStep>()

    fun addExecutionStep(step: ExecutionStep) {
      steps += step
    }

    fun build(): Executable = Executable(keyHandlerState, steps.toList())
  }
}

typealias ExecutionStep = (KeyHandlerState, VimEditor, ExecutionContext) -> Unit
