// Stand-in for the host IDE's editor view (noria.ui.components.editor): viewport, font metrics, input method, caret style.
package noria.ui.components.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.editor.DbMutableEditor
import fleet.host.Host
import noria.NoriaContext
import noria.ui.core.FocusNode
import kotlin.math.floor

class MonospacedFontMetrics(val charWidth: Float, val effectiveLineHeight: Dp)

class ViewportOffset(val offset: Long)

interface IEditorViewport {
  /** Width in dp. */
  val width: Float
  /** The rows' area, one line height below the viewport's top edge. */
  val viewportRect: DpRect?
  /** The offset at [point], measured from the top edge; the first row is one line height down. */
  fun pointToOffset(point: DpOffset): ViewportOffset
  /** The point of [offset], or null when its line is outside the rows. */
  fun offsetToPoint(offset: Long): DpOffset?
  /** The number of rows. */
  fun linesCount(): Int
}

/** A viewport of [Host.ROWS] x [Host.COLUMNS] over [editor], starting at its top line. */
class EditorViewport internal constructor(private val editor: DbMutableEditor) : IEditorViewport {
  private val lineHeight = Host.LINE_HEIGHT
  override val width: Float get() = Host.COLUMNS * Host.CHAR_WIDTH
  override val viewportRect: DpRect get() = DpRect(0.dp, lineHeight.dp, width.dp, ((Host.ROWS + 1) * lineHeight).dp)
  override fun linesCount() = Host.ROWS

  override fun pointToOffset(point: DpOffset): ViewportOffset {
    val text = editor.document.text
    val row = floor(point.y.value / lineHeight).toInt() - 1
    val line = text.line((editor.topLine + row).coerceIn(0, text.linesCount().toInt() - 1))
    val column = floor(point.x.value / Host.CHAR_WIDTH).toLong().coerceAtLeast(0)
    return ViewportOffset((line.fromChar + column).coerceAtMost(line.toChar))
  }

  override fun offsetToPoint(offset: Long): DpOffset? {
    val line = editor.document.text.lineAtCharOffset(offset)
    val row = line.lineNumber.toInt() - editor.topLine
    if (row !in 0 until Host.ROWS) return null
    return DpOffset(((offset - line.fromChar) * Host.CHAR_WIDTH).dp, ((row + 1) * lineHeight).dp)
  }
}

class EditorID
class EditorData
class EditorModel

/** Gives the function that receives the editor's text input. */
interface InputMethodHandler {
  @Composable
  operator fun NoriaContext.invoke(
    editorId: EditorID, editorData: EditorData, editorModel: EditorModel, focusNode: FocusNode, viewport: EditorViewport, parentBounds: DpRect,
  ): (FocusDataContext) -> Unit
}

class CaretRenderer(val name: String) {
  override fun toString() = name
}

enum class CaretRenderers(shape: String) {
  Block("block"), Underline("underline"), Vertical("bar");
  val caretRenderer = CaretRenderer(shape)
}

data class CaretStyle(val blinking: Boolean, val caretRenderer: CaretRenderer)
