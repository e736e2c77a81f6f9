// Stand-in for the Vim engine: the tab service (the engine calls nothing on it).
package com.maddyhome.idea.vim.group

interface TabService
