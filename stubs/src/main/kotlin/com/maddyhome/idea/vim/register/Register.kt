// Stand-in for the Vim engine: a register's content.
package com.maddyhome.idea.vim.register

import com.maddyhome.idea.vim.state.mode.SelectionType

class Register(val text: String, val type: SelectionType)
