// Stand-in for the Vim engine: a range of lines (the type of a parameter the plug-in overrides).
package com.maddyhome.idea.vim.ex.ranges

class LineRange
