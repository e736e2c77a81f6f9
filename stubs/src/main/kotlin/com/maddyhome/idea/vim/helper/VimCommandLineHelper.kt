// Stand-in for the Vim engine: the command-line helper (the engine calls nothing on it).
package com.maddyhome.idea.vim.helper

interface VimCommandLineHelper
