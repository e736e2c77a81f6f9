// Stand-in for the Vim engine: motions over words, camel humps, sentences, paragraphs, sections and brackets.
package com.maddyhome.idea.vim.action.motion.text

import com.maddyhome.idea.vim.handler.MotionType.EXCLUSIVE
import com.maddyhome.idea.vim.handler.MotionType.INCLUSIVE
import com.maddyhome.idea.vim.handler.*
import kotlin.math.max
import kotlin.math.min

class MotionWordRightAction : TextMotionHandler(EXCLUSIVE, f = { rep { t.nextWordStart(it, false) } })
class MotionBigWordRightAction : TextMotionHandler(EXCLUSIVE, f = { rep { t.nextWordStart(it, true) } })
class MotionWordEndRightAction : TextMotionHandler(INCLUSIVE, f = { rep { t.wordEnd(it, false) } })
class MotionBigWordEndRightAction : TextMotionHandler(INCLUSIVE, f = { rep { t.wordEnd(it, true) } })
class MotionWordLeftAction : TextMotionHandler(EXCLUSIVE, f = { rep { t.prevWordStart(it, false) } })
class MotionBigWordLeftAction : TextMotionHandler(EXCLUSIVE, f = { rep { t.prevWordStart(it, true) } })
class MotionWordEndLeftAction : TextMotionHandler(INCLUSIVE, f = { rep { t.prevWordEnd(it, false) } })
class MotionBigWordEndLeftAction : TextMotionHandler(INCLUSIVE, f = { rep { t.prevWordEnd(it, true) } })

class MotionCamelRightAction : TextMotionHandler(EXCLUSIVE, f = { rep { t.camel(it, start = true, forward = true) } })
class MotionCamelLeftAction : TextMotionHandler(EXCLUSIVE, f = { rep { t.camel(it, start = true, forward = false) } })
class MotionCamelEndRightAction : TextMotionHandler(INCLUSIVE, f = { rep { t.camel(it, start = false, forward = true) } })
class MotionCamelEndLeftAction : TextMotionHandler(INCLUSIVE, f = { rep { t.camel(it, start = false, forward = false) } })

/**
 * `go` counts text offsets here, while Vim counts bytes, so the two differ once the text holds
 * multibyte characters.
 */
class MotionNthCharacterAction : TextMotionHandler(EXCLUSIVE, jump = true, f = { min(n - 1, max(t.length - 1, 0)) })

class MotionSentenceNextStartAction : TextMotionHandler(EXCLUSIVE, jump = true, f = { rep { p -> (p + 1 until t.length).firstOrNull { t.sentenceStart(it) } ?: t.length } })
class MotionSentencePreviousStartAction : TextMotionHandler(EXCLUSIVE, jump = true, f = { rep { p -> (p - 1 downTo 0).firstOrNull { t.sentenceStart(it) } ?: 0 } })
class MotionSentenceNextEndAction : TextMotionHandler(INCLUSIVE, jump = true, f = { rep { p -> (p + 1 until t.length).firstOrNull { t.sentenceEnd(it) } } })
class MotionSentencePreviousEndAction : TextMotionHandler(INCLUSIVE, jump = true, f = { rep { p -> (p - 1 downTo 0).firstOrNull { t.sentenceEnd(it) } } })

class MotionParagraphNextAction : TextMotionHandler(EXCLUSIVE, jump = true, f = { rep { t.paragraph(it, true) } })
class MotionParagraphPreviousAction : TextMotionHandler(EXCLUSIVE, jump = true, f = { rep { t.paragraph(it, false) } })

class MotionSectionForwardStartAction : TextMotionHandler(EXCLUSIVE, jump = true, f = { rep { t.section(it, '{', true) } })
class MotionSectionBackwardStartAction : TextMotionHandler(EXCLUSIVE, jump = true, f = { rep { t.section(it, '{', false) } })
class MotionSectionForwardEndAction : TextMotionHandler(EXCLUSIVE, jump = true, f = { rep { t.section(it, '}', true) } })
class MotionSectionBackwardEndAction : TextMotionHandler(EXCLUSIVE, jump = true, f = { rep { t.section(it, '}', false) } })

class MotionUnmatchedBraceOpenAction : TextMotionHandler(EXCLUSIVE, f = { rep { t.unmatched(it, '{', '}', false) } })
class MotionUnmatchedBraceCloseAction : TextMotionHandler(INCLUSIVE, f = { rep { t.unmatched(it, '{', '}', true) } })
class MotionUnmatchedParenOpenAction : TextMotionHandler(EXCLUSIVE, f = { rep { t.unmatched(it, '(', ')', false) } })
class MotionUnmatchedParenCloseAction : TextMotionHandler(INCLUSIVE, f = { rep { t.unmatched(it, '(', ')', true) } })
