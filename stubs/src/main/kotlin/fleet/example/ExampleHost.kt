// Stand-in for the host IDE itself: the example host, which opens a file, loads the Vim plug-in and types keys into it.
package fleet.example

import fleet.host.Host
import fleet.host.report
import fleet.host.text
import fleet.host.typeKeys
import fleet.plugins.vim.frontend.VimPlugin
import java.io.File

/** Usage: FILE KEYS [--off]; KEYS in Vim notation (`3jdw<Esc>`, `<C-W>v`); --off leaves "Enable Vim emulation" unticked. */
fun main(args: Array<String>) {
  val off = "--off" in args
  val (file, keys) = args.filter { it != "--off" }.let { it.getOrElse(0) { error("usage: FILE KEYS [--off]") } to it.drop(1).joinToString(" ") }
  val host = Host()
  val editor = host.openEditor(File(file).readText(), File(file).absolutePath)
  host.load(VimPlugin())
  println("--- settings ---")
  host.renderSettings().lines.forEach(::println)
  if (!off) {
    host.tickSetting()
    println("(ticked) " + host.renderSettings().lines.first())
  }
  println("--- keys (line:column from 1) ---")
  println(host.report(editor, "(start)"))
  host.typeKeys(editor, keys).forEach(::println)
  println("--- text ---")
  val text = host.text(editor)
  print(text)
  if (!text.endsWith("\n")) println()
}
