// Stand-in for the Vim engine: the options of a sort (the type of a parameter the plug-in overrides).
package com.maddyhome.idea.vim.vimscript.model.commands

class SortOption
