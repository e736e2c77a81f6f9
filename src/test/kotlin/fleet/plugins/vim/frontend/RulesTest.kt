/*
 * Checks single rules of the plugin's helpers and adapters: conversion to Vim key notation,
 * bracket matching, grapheme counting, caret correction, mode tracking from selections, undo group
 * keys, mode widget text, display-line motions, split switching and scroll limits. Plain functions
 * are called directly; the rest run through a Vim from JobsTest.
 */
package fleet.plugins.vim.frontend

import andel.undo.UndoGroupAttributes
import com.maddyhome.idea.vim.handler.Motion
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType
import noria.ui.events.Input
import noria.windowManagement.api.Key
import noria.windowManagement.api.ModifierKey
import noria.windowManagement.api.Modifiers
import noria.windowManagement.extensions.ALT_OPTION
import noria.windowManagement.extensions.COMMAND_WIN_SUPER
import noria.windowManagement.extensions.CONTROL
import noria.windowManagement.extensions.Keys
import noria.windowManagement.extensions.SHIFT
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RulesTest {
  private val C = ModifierKey.CONTROL
  private val S = ModifierKey.SHIFT
  /**
   * Builds a keystroke from a key and modifiers, then converts it, with an optional character
   * code.
   */
  private fun n(key: Key, code: Int?, vararg m: ModifierKey) = vimNotationFor(Input.Keystroke(key, Modifiers(m.toSet())), code)

  @Test fun vimNotation() {
    val a = Key("a")
    // The modifiers are given as S, D, A, C but print as C-A-D-S. Ctrl+[ has the same code as
    // Escape yet prints <C-[>. Control with a letter prints it upper case and drops Shift. A
    // modifier key alone gives null.
    assertEquals(listOf("<C-A-D-S-Up>", "<S-F5>", "<Esc>", "<Space>", "<C-A>", "<C-[>", "<C-D>", "A", "<A-a>", "a", null, null),
      listOf(n(Keys.up, null, S, ModifierKey.COMMAND_WIN_SUPER, ModifierKey.ALT_OPTION, C), n(Keys.f5, null, S), n(Keys.escape, 0x1B), n(Keys.space, 0x20),
        n(a, 0x01, C), n(Key("["), 0x1B, C), n(Key("d"), 0x04, C, S), n(a, 'A'.code, S), n(a, 'a'.code, ModifierKey.ALT_OPTION), n(a, 'a'.code),
        n(Keys.shift, null, S), n(Keys.control, null, C)))
  }

  @Test fun findMatchingPairNestsBothWaysAndStops() {
    val s = "(a(b)c)"
    // Forward from 0 skips the nested pair and stops on 6, and backward from 6 returns 0. An
    // unclosed opener, a closer with no opener and empty text all give null.
    assertEquals(listOf(6, 0, null, null, null), listOf(s.findMatchingPair(0, '(', ')', 1), s.findMatchingPair(6, ')', '(', -1),
      "(a(b)".findMatchingPair(0, '(', ')', 1), "a)".findMatchingPair(1, ')', '(', -1), "".findMatchingPair(0, '(', ')', 1)))
  }

  @Test fun graphemesCountASurrogatePairAsOneColumn() {
    val s = "a\uD83D\uDE00b"
    // A range that ends between the emoji's two chars still counts the emoji, so 0..2 and 0..3
    // both give 2.
    assertEquals(listOf(2, 2), listOf(s.graphemeCount(0, 2), s.graphemeCount(0, 3)))
    // Two graphemes span 3 chars; a count past the end gives the length, 4.
    assertEquals(listOf(0, 3, 4), listOf(0, 2, 9).map { s.graphemeOffset(it) })
    val v = Vim("$s\nxy\n")
    assertEquals(listOf(0 to 2, 1 to 1), listOf(3L, 6L).map { it.offsetToBufferPosition(v.ed.model).let { p -> p.line to p.column } })
  }

  @Test fun transformCaretKeepsNormalModeCaretsOnTheLine() {
    val v = Vim("ab\uD83D\uDE00\n\n")
    fun caretAfterMoveTo(o: Long) = v.select(o).let { v.ed.model.multiCaret.primaryCaret.offset }
    // In NORMAL, a caret placed on the line break at 4 moves back to 2, the emoji's start. Offset
    // 1 and offset 5, on the empty line, stay.
    assertEquals(listOf(2L, 1L, 5L), listOf(4L, 1L, 5L).map(::caretAfterMoveTo))
    v.keys("i")
    assertEquals(4L, caretAfterMoveTo(4))
  }

  @Test fun onCommitFollowsSelections() {
    val v = Vim("ab\n\ncd\n")
    fun mode(o: Long, start: Long = o, end: Long = o) = v.select(o, start, end).let { v.now().modeText }
    // A caret at 3, on the empty line, keeps VISUAL, while 5, on "cd", gives NORMAL. After V, a
    // new selection keeps the line-wise type.
    assertEquals(listOf("VISUAL", "VISUAL", "NORMAL", "V-LINE", "V-LINE"), listOf(mode(1, 0, 1), mode(3), mode(5), v.keys("V").last().modeText, mode(6, 4, 6)))
    assertEquals(Mode.VISUAL(SelectionType.LINE_WISE), v.state.mode)
  }

  @Test fun undoGroupKeys() {
    fun merge(id: Any?) = FleetVimUndoGroupKey(id).toAttributes().let { it[UndoGroupAttributes.mergeKey] to it[UndoGroupAttributes.includeIntoLog] }
    assertEquals(listOf("vim.group.7" to true, "vim.group.null" to true), listOf(7, null).map(::merge))
    val v = Vim()
    val e = v.vimEditor()
    assertEquals(FleetVimUndoGroupKey(null), e.currentUndoGroupKey)
    val modes = listOf(Mode.NORMAL(), Mode.INSERT, Mode.VISUAL(SelectionType.LINE_WISE), Mode.NORMAL())
    // Ids 1 to 4 are offered in turn. The key takes 1 at the first NORMAL, holds it through INSERT
    // and V-LINE, and takes 4 at the next NORMAL.
    assertEquals(listOf(1, 1, 1, 4), modes.mapIndexed { i, m -> v.state.mode = m; e.updateCurrentUndoGroupKeyIfNecessary(i + 1); e.currentUndoGroupKey.groupId })
  }

  @Test fun widgetStrings() {
    val t = SelectionType.entries
    assertEquals(listOf("NORMAL", "INSERT", "REPLACE", "COMMAND", "OP-PENDING", "VISUAL", "V-LINE", "V-BLOCK", "SELECT", "S-LINE", "S-BLOCK"),
      (listOf(Mode.NORMAL(), Mode.INSERT, Mode.REPLACE, Mode.CMD_LINE(), Mode.OP_PENDING()) + t.map { Mode.VISUAL(it) } + t.map { Mode.SELECT(it) }).map { it.toWidgetString() })
  }

  @Test fun displayRowMiddleAndLastColumnStayInTheirLine() {
    val v = Vim("ab\n\ncd\n")
    val e = v.vimEditor()
    v.select(7)
    // Offset 7 is the empty line after the final break, and its middle is 7 itself.
    assertEquals(7, (FleetVimMotion().moveCaretToCurrentDisplayLineMiddle(e, e.primaryCaret()) as Motion.AbsoluteOffset).offset)
    assertEquals(2, e.getLastVisualLineColumnNumber(2))
  }

  @Test fun windowToggleBetweenSplits() {
    val v = Vim()
    val g = FleetVimWindowGroup()
    val c = FleetExecutionContext(v.host.actionContext(v.ed))
    g.splitWindowVertical(c, "")
    val steps = listOf(g::selectNextWindow, g::selectNextWindow, g::selectPreviousWindow, g::selectPreviousWindow, { x -> g.selectWindow(x, 1) }, { x -> g.selectWindow(x, 1) }, { x -> g.selectWindow(x, 2) })
    // After a vertical split, next and previous each alternate between the two splits.
    // selectWindow counts from 1, so 1 selects index 0 and 2 selects index 1.
    assertEquals(listOf(0, 1, 0, 1, 0, 0, 1), steps.map { it(c); v.host.splitPanel.activeIndex })
  }

  @Test fun scrollingStopsAtTheDocumentsEnds() {
    val v = Vim(VIEW)
    assertEquals(listOf("1:1 top 1", "2:1 top 2", "3:1 top 3", "40:1 top 40", "41:1 top 41", "3:1 top 1", "40:1 top 35"),
      listOf("<C-U>", "<C-E>", "<C-E>", "99zt", "<C-F>", "3zb", "99zz").map { v.at(it).removeSuffix(" NORMAL") })
  }
}
