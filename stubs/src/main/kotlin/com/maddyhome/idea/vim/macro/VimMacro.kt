// Stand-in for the Vim engine: macros (the engine calls nothing on them).
package com.maddyhome.idea.vim.macro

interface VimMacro
