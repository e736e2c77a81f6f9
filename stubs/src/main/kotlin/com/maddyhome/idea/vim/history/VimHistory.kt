// Stand-in for the Vim engine: the command-line history (the engine calls nothing on it).
package com.maddyhome.idea.vim.history

interface VimHistory
