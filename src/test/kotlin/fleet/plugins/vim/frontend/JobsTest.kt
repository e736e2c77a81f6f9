/*
 * Runs the Vim plugin end to end on a test host. Each Vim opens an editor, runs its before block,
 * loads VimPlugin, ticks the emulation setting unless told not to, and resets the shared key
 * handler to NORMAL. Tests then type keys and check either the editor text or a report. The report
 * gives line, column, top line, mode, pending keys, caret shape, whether typed text reaches the
 * editor, and the host actions run. Lines and columns in reports count from 1. The after helper
 * builds a fresh Vim for each key sequence, while a test that keeps one Vim carries caret, mode,
 * marks and jumps from step to step.
 */
package fleet.plugins.vim.frontend

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.moveCarets
import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.common.TextRange
import com.maddyhome.idea.vim.impl.state.VimStateMachineImpl
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType
import fleet.compose.foundation.input.InputEvent
import fleet.frontend.editor.actions.EditorTypingHook
import fleet.frontend.editor.actions.TypingHookArgumentsProvider
import fleet.host.Host
import fleet.host.report
import fleet.host.text
import fleet.host.typeKeys
import noria.ui.events.Input
import noria.ui.events.KeyChord
import noria.windowManagement.api.ModifierKey
import noria.windowManagement.api.Modifiers
import noria.windowManagement.extensions.CONTROL
import noria.windowManagement.extensions.Keys
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

const val A = "one two three\nfour five\n"
val VIEW = (1..40).joinToString("") { "line $it\n" }

/** The host opens an editor on [text]; [before] runs; VimPlugin is loaded and, when [on], its setting ticked. */
class Vim(text: String = A, on: Boolean = true, before: Vim.() -> Unit = {}) {
  val host = Host()
  val ed = host.openEditor(text)
  init {
    // Runs before the plugin loads, so hooks or a selection set up here are already in place when
    // VimPlugin starts, as insertMode and modesAndStatusTexts need.
    before()
    host.load(VimPlugin())
    if (on) host.tickSetting()
    // The key handler comes from getInstance, so its state is shared between Vim instances;
    // partialReset returns it to NORMAL before any key is typed.
    KeyHandler.getInstance().keyHandlerState.partialReset(Mode.NORMAL())
  }
  // Returns one report per key, with a named key such as <Esc> counting as one;
  // modesAndStatusTexts reads six reports from "i<Esc>v<Esc>V<Esc>".
  fun keys(k: String) = host.typeKeys(ed, k)
  fun now() = host.report(ed, "")
  val text get() = host.text(ed)
  /** "line:column top mode" after [k]. */
  fun at(k: String) = keys(k).let { now() }.let { "${it.line}:${it.column} top ${it.topLine} ${it.modeText}" }
  // Sets a single caret at offset, with start..end selected, directly through the editor model
  // rather than through keys; the defaults leave no selection.
  fun select(offset: Long, start: Long = offset, end: Long = offset) = ed.model.change { moveCarets(listOf(Caret(CaretPosition(offset, start, end)))) }
  val state get() = ed.fleetVimStateMachine as VimStateMachineImpl
  /** The adapter the key handler builds around the editor, for calls no key makes. */
  fun vimEditor() = FleetMutableVimEditor(host.pluginScopes[VimPlugin]!!, ed, host.viewport(ed), host.metrics, ed.model, state)
}

/** The text after [keys] on a fresh editor holding [text]. */
fun after(keys: String, text: String = A) = Vim(text).run { keys(keys); this.text }

class JobsTest {
  @Test fun settingOffThenOn() {
    val v = Vim(on = false)
    val (box, details) = v.host.renderSettings().lines
    assertTrue(box.startsWith("[ ]") && box.endsWith("Enable Vim emulation"), box)
    assertTrue("Experimental version with" in details && details.endsWith("[limited features](https://links.example/vim-features)"), details)
    v.keys("dw")
    val off = v.now()
    // Here "dw" was typed as plain text. The caret is after those two characters at 1:3, with a
    // bar caret and no mode or pending text.
    assertEquals(listOf(null, null, 1, 3, true, "bar"), listOf(off.modeText, off.pendingText, off.line, off.column, off.typedTextReachesEditor, off.caretShape))
    assertEquals("dw$A", v.text)
    v.host.tickSetting()
    assertEquals("1:1 top 1 NORMAL", v.at("0dw"))
    assertEquals("two three\nfour five\n", v.text)
  }

  @Test fun keysInVimNotation() {
    val v = Vim(VIEW)
    assertEquals("6:1 top 6 NORMAL", v.at("<C-D>"))
    assertEquals("6:2 top 6 INSERT", v.at("a"))
    assertEquals("6:2 top 6 NORMAL", v.at("<Space><C-[>"))
    assertEquals("l ine 6", v.text.lines()[5])
    // A bare Control keystroke arrives as a keymap chord, and the next report shows no change in
    // position or mode.
    v.host.press(v.ed, InputEvent.KeymapChord(KeyChord(listOf(Input.Keystroke(Keys.control, Modifiers(setOf(ModifierKey.CONTROL))))), null))
    assertEquals("6:2 top 6 NORMAL", v.at(""))
    // Shift with Up, pressed in NORMAL, starts VISUAL and moves up a line, selecting from 5:2 to
    // 6:2.
    assertEquals("5:2 top 5 VISUAL", v.at("<S-Up>"))
    assertEquals("5:2-6:2", v.now().selection)
  }

  @Test fun modesAndStatusTexts() {
    val v = Vim()
    assertEquals(listOf("NORMAL", "INSERT", "NORMAL", "VISUAL", "NORMAL", "V-LINE", "NORMAL"),
      listOf(v.now().modeText) + v.keys("i<Esc>v<Esc>V<Esc>").map { it.modeText })
    // A count and then an operator show as pending text while the mode stays NORMAL; <Esc> clears
    // both.
    assertEquals(listOf("2" to "NORMAL", "2d" to "NORMAL", "" to "NORMAL"), v.keys("2d<Esc>").map { it.pendingText to it.modeText })
    // A selection made before the plugin loads is reported as VISUAL.
    assertEquals("VISUAL", Vim { select(3, 0, 3) }.now().modeText)
  }

  @Test fun caretShapeAndTypedTextByMode() {
    val v = Vim()
    fun shape(k: String) = v.keys(k).let { v.now() }.let { "${it.caretShape} ${it.typedTextReachesEditor}" }
    // The caret is a block in NORMAL and VISUAL, a bar in INSERT, and an underline while r or d
    // waits for more; only INSERT lets typed text through.
    assertEquals(listOf("block false", "block false", "bar true", "block false", "underline false", "block false", "underline false", "block false"),
      listOf("", "v", "<Esc>i", "<Esc>", "r", "<Esc>", "d", "<Esc>").map(::shape))
    v.state.mode = Mode.REPLACE
    assertEquals("underline true", shape(""))
    assertEquals(listOf(true, true), listOf(Mode.SELECT(SelectionType.CHARACTER_WISE), Mode.CMD_LINE()).map { v.state.mode = it; v.now().typedTextReachesEditor })
  }

  @Test fun motionsWithCounts() {
    val v = Vim()
    assertEquals(listOf("1:5", "1:9", "1:13", "2:9", "1:1", "1:4", "1:12", "1:13", "1:12", "2:1", "2:10 top 1 INSERT"),
      listOf("w", "02w", "$", "j", "gg", "3l", "fe", ";", ",", "G", "i<C-End>").map { v.at(it).removeSuffix(" top 1 NORMAL") })
    val u = Vim()
    // From 1:1, e ends "one" at 3 and 2e runs on to 13. 7go lands on the seventh character.
    // <C-End> in NORMAL stops on the last character, 2:9.
    assertEquals(listOf("1:3", "1:13", "1:7", "1:5", "1:4", "1:5", "1:1", "1:5", "1:3", "2:1", "1:1", "2:1", "1:1", "1:7", "1:9", "1:5", "1:6", "2:6", "1:1", "2:9", "2:6", "2:1"),
      listOf("e", "2e", "ge", "b", "h", "5|", "Fo", "tw", "Tn", "+", "-", "<C-M>", "k", "7go", "<C-Right>", "<C-Left>", "<Right>", "<Down>", "<C-Home>", "<C-End>", "B", "^")
        .map { u.at(it).substringBefore(' ') })
    val p = Vim("(a(b)c)\n")
    assertEquals(listOf("1:7", "1:1", "1:5"), listOf("%", "%", "ll%").map { p.at(it).substringBefore(' ') })
    val m = Vim("{\n  f(a) { b }\n}\n\nOne two. Three four.\nfooBar baz\n")
    assertEquals(listOf("4:1", "6:10", "4:1", "5:1", "4:1", "5:8", "6:10", "1:1", "2:4", "2:6", "1:1", "3:1", "5:5", "5:8", "5:3", "4:1", "1:1"),
      listOf("}", "}", "{", ")", "(", "g)", "]]", "[[", "jfa[(", "])", "[{", "]}", "5GW", "E", "gE", "<Up>", "i<C-Home>").map { m.at(it).substringBefore(' ') })
  }

  @Test fun insertMode() {
    assertEquals(listOf("xone two three|four five", "one txwo three|four five", "one two three!|four five", "xone two three|four five", "xone two three|four five",
      "one two three|foo|four five", "x|one two three|four five", "xone two three|four five"),
      listOf("ix", "wax", "A!", "wIx", "wgIx", "ofoo", "Ox", "<Insert>x").map { after("$it<Esc>").trimEnd().replace('\n', '|') })
    val log = mutableListOf<String>()
    val v = Vim {
      for (p in listOf(2, 1)) host.db.add(object : EditorTypingHook {
        override val eid = host.db.newEid()
        override val priority = p
        override fun onTyping(arguments: TypingHookArgumentsProvider) { log += "$p${arguments.typedText}${text.length}" }
      })
    }
    // After A, "ab cd" is typed; <C-W> deletes "cd" and <BS> the space. <CR> and <C-M> each break
    // the line, <Tab> inserts a tab, and <C-C> leaves insert mode on the "y" at 3:1.
    assertEquals("3:1 top 1 NORMAL", v.at("Aab cd<C-W><BS><CR><Tab>x<C-M>y<C-C>"))
    // The priority 1 hook logs first, though it was added second. A holds 24 characters and the
    // hooks see 25 for "a" and 26 for "b", so each runs after its character is in.
    assertEquals(listOf("1a25", "2a25", "1b26", "2b26"), log.take(4))
    assertEquals("one two threeab\n\tx\ny\nfour five\n", v.text)
    assertEquals(listOf("3:1 top 1 NORMAL", "3:1 top 1 NORMAL"), listOf("A<C-[>", "A<Esc>").map(v::at))
  }

  @Test fun deleteAndChange() {
    assertEquals(listOf("two three", "ONE two three", " two three", "one ", "four five", "three", "X", "X", "one X", "Xe two three", "xxx two three", "one two three four five"),
      listOf("dw", "cwONE<Esc>", "3x", "wD", "dd", "2dw", "ccX<Esc>", "wSX<Esc>", "wCX<Esc>", "2sX<Esc>", "3rx", "J").map { after(it).lines()[0] })
    val v = Vim("a\nb\nc\nd\n")
    // 3J makes two joins, and the last key's report lists JoinLines twice.
    assertEquals(listOf("JoinLines", "JoinLines"), v.keys("3J").last().actions)
    assertEquals("a b c\nd\n", v.text)
  }

  @Test fun yankAndPut() {
    assertEquals(listOf("one two three\none two three\nfour five\n", "noe two three\nfour five\n", "one one two three\nfour five\n", "one two three\nfour five\none two three\n"),
      listOf("yyp", "xp", "ywwP", "Yjp").map { after(it) })
  }

  @Test fun visualMode() {
    // In wvlohd, o puts the caret at 5, the start of the 5..6 selection. h grows the selection to
    // 4, and d removes " tw". vRX replaces the whole line.
    assertEquals(listOf("e two three|four five", "oneo three|four five", "four five", "one ono three|four five", "Xe two three|four five", "X|four five",
      "one two three|one two three|ffour five", "one two three|one two three|four five", "one ono three|four five", "oneo three|four five"),
      listOf("vld", "wvlohd", "Vd", "vlywvlp", "vlcX<Esc>", "vRX<Esc>", "vjyjP", "vYjP", "vlywvlP", "wvlOhd").map { after(it).trimEnd().replace('\n', '|') })
    val v = Vim()
    assertEquals(listOf("NORMAL", "NORMAL", "NORMAL"), listOf("v<Esc>", "v<C-[>", "v<C-C>").map { v.keys(it).last().modeText })
    assertEquals("1:2 top 1 VISUAL", v.at("<S-Right>"))
    // Moving the caret to offset 2 with no selection, outside of keys, ends VISUAL; the report
    // shows NORMAL at 1:3.
    v.select(2)
    assertEquals("1:3 top 1 NORMAL", v.at(""))
  }

  @Test fun textObjects() {
    assertEquals(listOf("one  three", "one three", "one three"), listOf("wdiw", "wdaw", "wvawd").map { after(it).lines()[0] })
    assertEquals(listOf("f(a, \"\") <i>[d] 'e'</i> {g}", "f(a,) <i>[d] 'e'</i> {g}", "f() <i>[d] 'e'</i> {g}", "f <i>[d] 'e'</i> {g}", "f() <i>[d] 'e'</i> {g}",
      "f(a, \"b c\") <i>[] 'e'</i> {g}", "f(a, \"b c\") <i> 'e'</i> {g}", "f(a, \"b c\") <i>[d] ''</i> {g}", "f(a, \"b c\") <i>[d]</i> {g}", "f(a, \"b c\") <i></i> {g}",
      "f(a, \"b c\")  {g}", "f(a, \"b c\") <i>[d] 'e'</i> {}", "f(a, \"b c\") <i>[d] 'e'</i> ", "f(a,  c\") <i>[d] 'e'</i> {g}", "f(a, c\") <i>[d] 'e'</i> {g}"),
      listOf("fbdi\"", "fbda\"", "fbdi(", "fbda(", "fbvibd", "fddi[", "fdda[", "fedi'", "feda'", "fddit", "fddat", "fgdi{", "fgdaB", "fbdiW", "fbdaW")
        .map { after(it, "f(a, \"b c\") <i>[d] 'e'</i> {g}\n").lines()[0] })
  }

  @Test fun marksAndJumps() {
    val v = Vim()
    assertEquals(listOf("1:5", "2:1", "1:5", "2:1", "1:1", "1:5"),
      listOf("wmaG`a", "<C-O>", "<Tab>", "<C-O>", "j'a", "g`a").map { v.at(it).substringBefore(' ') })
    // With the caret on the last "e" at 1:13, d`a deletes from the mark up to that character but
    // keeps it. jd'a is linewise and removes both lines.
    assertEquals(listOf("one e\nfour five\n", ""), listOf("wma\$d`a", "wmajd'a").map { after(it) })
  }

  @Test fun screenLines() {
    val v = Vim(VIEW)
    assertEquals(listOf("10:1 top 1", "6:1 top 1", "8:1 top 1", "3:1 top 1", "1:1 top 1"), listOf("L", "M", "3L", "3H", "H").map { v.at(it).removeSuffix(" NORMAL") })
    assertEquals("line 11", v.run { keys("dL"); text.lines()[0] })
    assertEquals("line 30", v.run { keys("GdH"); text.lines().dropLast(1).last() })
  }

  @Test fun scrolling() {
    val v = Vim(VIEW)
    assertEquals(listOf("1:1 top 1", "10:1 top 10", "10:1 top 5", "10:1 top 3", "20:1 top 20", "21:1 top 21", "21:1 top 18", "23:1 top 23", "23:1 top 18",
      "27:1 top 27", "26:1 top 18", "27:1 top 27", "26:1 top 18", "26:1 top 23"),
      listOf("zb", "10Gzt", "zz", "zb", "20zt", "<C-E>", "3<C-Y>", "<C-D>", "<C-U>", "<C-F>", "<C-B>", "<PageDown>", "<PageUp>", "5<C-D>").map { v.at(it).removeSuffix(" NORMAL") })
  }

  @Test fun undoRedo() {
    val v = Vim()
    v.keys("dwifoo<Esc>")
    assertEquals(listOf("two three", "one two three", "two three", "footwo three"), listOf("u", "u", "<C-R>", "<C-R>").map { v.keys(it); v.text.lines()[0] })
  }

  @Test fun windows() {
    val v = Vim()
    // Each entry gives the actions of its last key and the active split index. w, W and the
    // direction keys alternate between the two splits, c and o unsplit, and v and s split again.
    assertEquals(listOf("SplitRight 1", "FocusFirstSplit 0", "FocusSecondSplit 1", "FocusFirstSplit 0", "FocusSecondSplit 1", "FocusFirstSplit 0", "FocusSecondSplit 1",
      "FocusFirstSplit 0", "FocusSecondSplit 1", "FocusFirstSplit 0", "Unsplit 0", "SplitDown 1", "Unsplit 0", "SplitDown 1", "Unsplit 0", "SplitRight 1", "SplitDown 1"),
      listOf("<C-W>v", "<C-W>w", "<C-W><C-W>", "<C-W>W", "<C-W>l", "<C-W>h", "<C-W>j", "<C-W>k", "<C-W><Right>", "<C-W><C-H>", "<C-W>c", "<C-W>s", "<C-W>o",
        "<C-W>S", "<C-W><C-O>", "<C-W><C-V>", "<C-W><C-S>").map { k -> v.keys(k).last().actions.joinToString { it.substringBefore('(') } + " " + v.host.splitPanel.activeIndex })
  }

  @Test fun hostActions() {
    val v = Vim()
    assertEquals(listOf("ShowDocumentation"), v.keys("wK").last().actions)
    assertEquals("1:5 top 1 NORMAL", v.at("j<C-O>"))
    assertEquals(listOf("Find", "GoToDefinition", "GoToDefinition", "GoToDefinition", "JoinLines", "Cancel"),
      listOf("/", "gd", "gD", "<C-]>", "J", "<Esc>").map { v.keys(it).last().actions.joinToString() })
    // <C-\><C-N> returns to NORMAL from insert, visual and operator-pending alike.
    assertEquals(listOf("NORMAL", "NORMAL", "NORMAL"), listOf("i", "v", "d").map { v.keys("$it<C-\\><C-N>").last().modeText })
  }

  @Test fun helpersForCallers() {
    val v = Vim("a\uD83D\uDE00bc\nvwxyz\n")
    assertEquals("2:4 top 2 NORMAL", v.at("\$2zt"))
    // Pairs the i-th start with the i-th end.
    assertEquals(listOf(andel.text.TextRange(1, 3), andel.text.TextRange(5, 9)), TextRange(intArrayOf(1, 5), intArrayOf(3, 9)).toFleetTextRanges())
  }
}
