// Stand-in for the Vim engine: the text objects (iw aw i( a" it ip is ...).
package com.maddyhome.idea.vim.action.motion.`object`

import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.common.*
import com.maddyhome.idea.vim.handler.*

/** A text object whose range [f] finds in the text around the caret (with the count). */
abstract class TextObject(private val lines: Boolean = false, private val f: CharSequence.(Int, Int) -> IntRange?) : TextObjectActionHandler() {
  override val lineWise get() = lines
  override fun getRange(editor: MutableVimEditor, caret: VimCaret, count: Int): TextRange? =
    editor.text().f(caret.offset.point, count)?.let { TextRange(it.first, it.last + 1) }
}

class MotionInnerWordAction : TextObject(f = { p, n -> wordObject(p, n, false, false) })
class MotionOuterWordAction : TextObject(f = { p, n -> wordObject(p, n, false, true) })
class MotionInnerBigWordAction : TextObject(f = { p, n -> wordObject(p, n, true, false) })
class MotionOuterBigWordAction : TextObject(f = { p, n -> wordObject(p, n, true, true) })
class MotionInnerBlockParenAction : TextObject(f = { p, n -> blockObject(p, n, '(', ')', false) })
class MotionOuterBlockParenAction : TextObject(f = { p, n -> blockObject(p, n, '(', ')', true) })
class MotionInnerBlockBraceAction : TextObject(f = { p, n -> blockObject(p, n, '{', '}', false) })
class MotionOuterBlockBraceAction : TextObject(f = { p, n -> blockObject(p, n, '{', '}', true) })
class MotionInnerBlockBracketAction : TextObject(f = { p, n -> blockObject(p, n, '[', ']', false) })
class MotionOuterBlockBracketAction : TextObject(f = { p, n -> blockObject(p, n, '[', ']', true) })
class MotionInnerBlockAngleAction : TextObject(f = { p, n -> blockObject(p, n, '<', '>', false) })
class MotionOuterBlockAngleAction : TextObject(f = { p, n -> blockObject(p, n, '<', '>', true) })
/**
 * The count is dropped for quote objects here; in Vim a count of 2 on an inner quote object also
 * takes in the quotes.
 */
class MotionInnerBlockDoubleQuoteAction : TextObject(f = { p, _ -> quoteObject(p, '"', false) })
class MotionOuterBlockDoubleQuoteAction : TextObject(f = { p, _ -> quoteObject(p, '"', true) })
class MotionInnerBlockSingleQuoteAction : TextObject(f = { p, _ -> quoteObject(p, '\'', false) })
class MotionOuterBlockSingleQuoteAction : TextObject(f = { p, _ -> quoteObject(p, '\'', true) })
class MotionInnerBlockBackQuoteAction : TextObject(f = { p, _ -> quoteObject(p, '`', false) })
class MotionOuterBlockBackQuoteAction : TextObject(f = { p, _ -> quoteObject(p, '`', true) })
class MotionInnerBlockTagAction : TextObject(f = { p, n -> tagObject(p, n, false) })
class MotionOuterBlockTagAction : TextObject(f = { p, n -> tagObject(p, n, true) })
class MotionInnerParagraphAction : TextObject(true, { p, n -> paragraphObject(p, n, false) })
class MotionOuterParagraphAction : TextObject(true, { p, n -> paragraphObject(p, n, true) })
/**
 * Sentence objects drop the count too, whereas in Vim a count extends the selection over further
 * sentences.
 */
class MotionInnerSentenceAction : TextObject(f = { p, _ -> sentenceObject(p, false) })
class MotionOuterSentenceAction : TextObject(f = { p, _ -> sentenceObject(p, true) })
