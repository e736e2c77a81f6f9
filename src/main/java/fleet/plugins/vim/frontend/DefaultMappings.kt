package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.action.ResetModeAction
import com.maddyhome.idea.vim.action.change.RedoAction
import com.maddyhome.idea.vim.action.change.UndoAction
import com.maddyhome.idea.vim.action.change.change.ChangeCharacterAction
import com.maddyhome.idea.vim.action.change.change.ChangeCharactersAction
import com.maddyhome.idea.vim.action.change.change.ChangeEndOfLineAction
import com.maddyhome.idea.vim.action.change.change.ChangeLineAction
import com.maddyhome.idea.vim.action.change.change.ChangeMotionAction
import com.maddyhome.idea.vim.action.change.change.ChangeVisualAction
import com.maddyhome.idea.vim.action.change.change.ChangeVisualLinesAction
import com.maddyhome.idea.vim.action.change.delete.DeleteCharacterRightAction
import com.maddyhome.idea.vim.action.change.delete.DeleteEndOfLineAction
import com.maddyhome.idea.vim.action.change.delete.DeleteMotionAction
import com.maddyhome.idea.vim.action.change.delete.DeleteVisualAction
import com.maddyhome.idea.vim.action.change.insert.InsertAfterCursorAction
import com.maddyhome.idea.vim.action.change.insert.InsertAfterLineEndAction
import com.maddyhome.idea.vim.action.change.insert.InsertBeforeCursorAction
import com.maddyhome.idea.vim.action.change.insert.InsertBeforeFirstNonBlankAction
import com.maddyhome.idea.vim.action.change.insert.InsertDeletePreviousWordAction
import com.maddyhome.idea.vim.action.change.insert.InsertEnterAction
import com.maddyhome.idea.vim.action.change.insert.InsertExitModeAction
import com.maddyhome.idea.vim.action.change.insert.InsertLineStartAction
import com.maddyhome.idea.vim.action.change.insert.InsertNewLineAboveAction
import com.maddyhome.idea.vim.action.change.insert.InsertNewLineBelowAction
import com.maddyhome.idea.vim.action.copy.PutTextAfterCursorAction
import com.maddyhome.idea.vim.action.copy.PutTextBeforeCursorAction
import com.maddyhome.idea.vim.action.copy.PutVisualTextAfterCursorAction
import com.maddyhome.idea.vim.action.copy.PutVisualTextBeforeCursorAction
import com.maddyhome.idea.vim.action.copy.YankLineAction
import com.maddyhome.idea.vim.action.copy.YankMotionAction
import com.maddyhome.idea.vim.action.copy.YankVisualAction
import com.maddyhome.idea.vim.action.copy.YankVisualLinesAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionArrowLeftAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionArrowRightAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionColumnAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionFirstColumnAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionFirstNonSpaceAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionLastColumnAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionLastMatchCharAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionLastMatchCharReverseAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionLeftAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionLeftMatchCharAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionLeftTillMatchCharAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionRightAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionRightMatchCharAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionRightTillMatchCharAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoFileMarkAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoFileMarkLineAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoFileMarkLineNoSaveJumpAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoFileMarkNoSaveJumpAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoMarkAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoMarkLineAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoMarkLineNoSaveJumpAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoMarkNoSaveJumpAction
import com.maddyhome.idea.vim.action.motion.mark.MotionJumpNextAction
import com.maddyhome.idea.vim.action.motion.mark.MotionJumpPreviousAction
import com.maddyhome.idea.vim.action.motion.mark.MotionMarkAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBigWordAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockAngleAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockBackQuoteAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockBraceAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockBracketAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockDoubleQuoteAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockParenAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockSingleQuoteAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockTagAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerParagraphAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerSentenceAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerWordAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBigWordAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockAngleAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockBackQuoteAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockBraceAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockBracketAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockDoubleQuoteAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockParenAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockSingleQuoteAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockTagAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterParagraphAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterSentenceAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterWordAction
import com.maddyhome.idea.vim.action.motion.screen.MotionFirstScreenLineAction
import com.maddyhome.idea.vim.action.motion.screen.MotionLastScreenLineAction
import com.maddyhome.idea.vim.action.motion.screen.MotionMiddleScreenLineAction
import com.maddyhome.idea.vim.action.motion.screen.MotionOpPendingFirstScreenLineAction
import com.maddyhome.idea.vim.action.motion.screen.MotionOpPendingLastScreenLineAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollFirstScreenLineAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollHalfPageDownAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollHalfPageUpAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollLastScreenLineAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollLineDownAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollLineUpAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollMiddleScreenLineAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollPageDownAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollPageUpAction
import com.maddyhome.idea.vim.action.motion.search.GotoDeclarationAction
import com.maddyhome.idea.vim.action.motion.text.MotionBigWordEndLeftAction
import com.maddyhome.idea.vim.action.motion.text.MotionBigWordEndRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionBigWordLeftAction
import com.maddyhome.idea.vim.action.motion.text.MotionBigWordRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionCamelEndLeftAction
import com.maddyhome.idea.vim.action.motion.text.MotionCamelEndRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionCamelLeftAction
import com.maddyhome.idea.vim.action.motion.text.MotionCamelRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionNthCharacterAction
import com.maddyhome.idea.vim.action.motion.text.MotionParagraphNextAction
import com.maddyhome.idea.vim.action.motion.text.MotionParagraphPreviousAction
import com.maddyhome.idea.vim.action.motion.text.MotionSectionBackwardEndAction
import com.maddyhome.idea.vim.action.motion.text.MotionSectionBackwardStartAction
import com.maddyhome.idea.vim.action.motion.text.MotionSectionForwardEndAction
import com.maddyhome.idea.vim.action.motion.text.MotionSectionForwardStartAction
import com.maddyhome.idea.vim.action.motion.text.MotionSentenceNextEndAction
import com.maddyhome.idea.vim.action.motion.text.MotionSentenceNextStartAction
import com.maddyhome.idea.vim.action.motion.text.MotionSentencePreviousEndAction
import com.maddyhome.idea.vim.action.motion.text.MotionSentencePreviousStartAction
import com.maddyhome.idea.vim.action.motion.text.MotionUnmatchedBraceCloseAction
import com.maddyhome.idea.vim.action.motion.text.MotionUnmatchedBraceOpenAction
import com.maddyhome.idea.vim.action.motion.text.MotionUnmatchedParenCloseAction
import com.maddyhome.idea.vim.action.motion.text.MotionUnmatchedParenOpenAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordEndLeftAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordEndRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordLeftAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordRightAction
import com.maddyhome.idea.vim.action.motion.updown.MotionArrowDownAction
import com.maddyhome.idea.vim.action.motion.updown.MotionArrowUpAction
import com.maddyhome.idea.vim.action.motion.updown.MotionDownAction
import com.maddyhome.idea.vim.action.motion.updown.MotionDownFirstNonSpaceAction
import com.maddyhome.idea.vim.action.motion.updown.MotionDownLess1FirstNonSpaceAction
import com.maddyhome.idea.vim.action.motion.updown.MotionGotoLineFirstAction
import com.maddyhome.idea.vim.action.motion.updown.MotionGotoLineFirstInsertAction
import com.maddyhome.idea.vim.action.motion.updown.MotionGotoLineLastAction
import com.maddyhome.idea.vim.action.motion.updown.MotionGotoLineLastEndAction
import com.maddyhome.idea.vim.action.motion.updown.MotionGotoLineLastEndInsertAction
import com.maddyhome.idea.vim.action.motion.updown.MotionPercentOrMatchAction
import com.maddyhome.idea.vim.action.motion.updown.MotionUpAction
import com.maddyhome.idea.vim.action.motion.updown.MotionUpFirstNonSpaceAction
import com.maddyhome.idea.vim.action.motion.visual.VisualExitModeAction
import com.maddyhome.idea.vim.action.motion.visual.VisualSwapEndsAction
import com.maddyhome.idea.vim.action.motion.visual.VisualSwapEndsBlockAction
import com.maddyhome.idea.vim.action.motion.visual.VisualToggleCharacterModeAction
import com.maddyhome.idea.vim.action.motion.visual.VisualToggleLineModeAction
import com.maddyhome.idea.vim.action.window.CloseWindowAction
import com.maddyhome.idea.vim.action.window.HorizontalSplitAction
import com.maddyhome.idea.vim.action.window.VerticalSplitAction
import com.maddyhome.idea.vim.action.window.WindowDownAction
import com.maddyhome.idea.vim.action.window.WindowLeftAction
import com.maddyhome.idea.vim.action.window.WindowNextAction
import com.maddyhome.idea.vim.action.window.WindowOnlyAction
import com.maddyhome.idea.vim.action.window.WindowPrevAction
import com.maddyhome.idea.vim.action.window.WindowRightAction
import com.maddyhome.idea.vim.action.window.WindowUpAction
import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import fleet.plugins.vim.frontend.actions.DeleteJoinLinesSpacesAction
import fleet.plugins.vim.frontend.actions.SearchAction
import fleet.plugins.vim.frontend.actions.VimQuickJavaDoc
import java.util.EnumSet

// Each entry lists its key sequences comma-separated; they are split into a list below.
val defaultMappings = listOf<Triple<EditorActionHandlerBase, EnumSet<MappingMode>, String>>(
  Triple(MotionColumnAction(), MappingMode.NXO, "|"),
  Triple(MotionFirstColumnAction(), MappingMode.NXO, "0"),
  Triple(MotionFirstNonSpaceAction(), MappingMode.NXO, "^"),
  Triple(MotionLastColumnAction(), MappingMode.NXO, "\$"),
  Triple(MotionLastMatchCharAction(), MappingMode.NXO, ";"),
  Triple(MotionLastMatchCharReverseAction(), MappingMode.NXO, "<COMMA>"),
  Triple(MotionLeftAction(), MappingMode.NXO, "h"),
  Triple(MotionLeftMatchCharAction(), MappingMode.NXO, "F"),
  Triple(MotionLeftTillMatchCharAction(), MappingMode.NXO, "T"),
  Triple(MotionRightAction(), MappingMode.NXO, "l"),
  Triple(MotionRightMatchCharAction(), MappingMode.NXO, "f"),
  Triple(MotionRightTillMatchCharAction(), MappingMode.NXO, "t"),
  Triple(MotionDownAction(), MappingMode.NXO, "j"),
  Triple(MotionDownFirstNonSpaceAction(), MappingMode.NXO, "+,<C-M>"),
  Triple(MotionDownLess1FirstNonSpaceAction(), MappingMode.NXO, "_"),
  Triple(MotionGotoLineFirstAction(), MappingMode.NXO, "gg,<C-Home>"),
  Triple(MotionGotoLineFirstInsertAction(), MappingMode.I, "<C-Home>"),
  Triple(MotionGotoLineLastAction(), MappingMode.NXO, "G"),
  Triple(MotionGotoLineLastEndAction(), MappingMode.NXO, "<C-End>"),
  Triple(MotionGotoLineLastEndInsertAction(), MappingMode.I, "<C-End>"),
  Triple(MotionPercentOrMatchAction(), MappingMode.NXO, "%"),
  Triple(MotionUpAction(), MappingMode.NXO, "k"),
  Triple(MotionUpFirstNonSpaceAction(), MappingMode.NXO, "-"),
  Triple(MotionArrowDownAction(), MappingMode.NVO, "<Down>"),
  Triple(MotionArrowUpAction(), MappingMode.NVO, "<Up>"),
  Triple(MotionArrowLeftAction(), MappingMode.NXO, "<Left>"),
  Triple(MotionArrowRightAction(), MappingMode.NXO, "<Right>"),
  Triple(MotionCamelEndLeftAction(), MappingMode.NXO, "]b"),
  Triple(MotionCamelEndRightAction(), MappingMode.NXO, "]w"),
  Triple(MotionCamelLeftAction(), MappingMode.NXO, "[b"),
  Triple(MotionCamelRightAction(), MappingMode.NXO, "[w"),
  Triple(MotionNthCharacterAction(), MappingMode.NXO, "go"),
  Triple(MotionWordEndLeftAction(), MappingMode.NXO, "ge"),
  Triple(MotionBigWordEndLeftAction(), MappingMode.NXO, "gE"),
  Triple(MotionWordEndRightAction(), MappingMode.NXO, "e"),
  Triple(MotionBigWordEndRightAction(), MappingMode.NXO, "E"),
  Triple(MotionWordLeftAction(), MappingMode.NXO, "b"),
  Triple(MotionBigWordLeftAction(), MappingMode.NXO, "B,<C-Left>"),
  Triple(MotionWordRightAction(), MappingMode.NXO, "w"),
  Triple(MotionBigWordRightAction(), MappingMode.NXO, "W,<C-Right>"),
  Triple(MotionSentenceNextStartAction(), MappingMode.NXO, ")"),
  Triple(MotionSentencePreviousStartAction(), MappingMode.NXO, "("),
  Triple(MotionSentenceNextEndAction(), MappingMode.NXO, "g)"),
  Triple(MotionSentencePreviousEndAction(), MappingMode.NXO, "g("),
  Triple(MotionParagraphNextAction(), MappingMode.NXO, "}"),
  Triple(MotionParagraphPreviousAction(), MappingMode.NXO, "{"),
  Triple(MotionUnmatchedBraceCloseAction(), MappingMode.NXO, "]}"),
  Triple(MotionUnmatchedBraceOpenAction(), MappingMode.NXO, "[{"),
  Triple(MotionUnmatchedParenCloseAction(), MappingMode.NXO, "])"),
  Triple(MotionUnmatchedParenOpenAction(), MappingMode.NXO, "[("),
  Triple(MotionSectionBackwardEndAction(), MappingMode.NXO, "[]"),
  Triple(MotionSectionBackwardStartAction(), MappingMode.NXO, "[["),
  Triple(MotionSectionForwardStartAction(), MappingMode.NXO, "]]"),
  Triple(MotionSectionForwardEndAction(), MappingMode.NXO, "]["),
  Triple(MotionOuterWordAction(), MappingMode.XO, "aw"),
  Triple(MotionOuterBigWordAction(), MappingMode.XO, "aW"),
  Triple(MotionInnerWordAction(), MappingMode.XO, "iw"),
  Triple(MotionInnerBigWordAction(), MappingMode.XO, "iW"),
  Triple(MotionInnerBlockAngleAction(), MappingMode.XO, "i>,i<"),
  Triple(MotionInnerBlockBraceAction(), MappingMode.XO, "iB,i{,i}"),
  Triple(MotionInnerBlockBracketAction(), MappingMode.XO, "i[,i]"),
  Triple(MotionInnerBlockParenAction(), MappingMode.XO, "ib,i(,i)"),
  Triple(MotionInnerBlockDoubleQuoteAction(), MappingMode.XO, "i\""),
  Triple(MotionInnerBlockSingleQuoteAction(), MappingMode.XO, "i'"),
  Triple(MotionInnerBlockBackQuoteAction(), MappingMode.XO, "i`"),
  Triple(MotionInnerBlockTagAction(), MappingMode.XO, "it"),
  Triple(MotionOuterBlockAngleAction(), MappingMode.XO, "a<,a>"),
  Triple(MotionOuterBlockBraceAction(), MappingMode.XO, "aB,a{,a}"),
  Triple(MotionOuterBlockBracketAction(), MappingMode.XO, "a[,a]"),
  Triple(MotionOuterBlockParenAction(), MappingMode.XO, "ab,a(,a)"),
  Triple(MotionOuterBlockDoubleQuoteAction(), MappingMode.XO, "a\""),
  Triple(MotionOuterBlockSingleQuoteAction(), MappingMode.XO, "a'"),
  Triple(MotionOuterBlockBackQuoteAction(), MappingMode.XO, "a`"),
  Triple(MotionOuterBlockTagAction(), MappingMode.XO, "at"),
  Triple(MotionInnerParagraphAction(), MappingMode.XO, "ip"),
  Triple(MotionOuterParagraphAction(), MappingMode.XO, "ap"),
  Triple(MotionInnerSentenceAction(), MappingMode.XO, "is"),
  Triple(MotionOuterSentenceAction(), MappingMode.XO, "as"),
  Triple(MotionMarkAction(), MappingMode.NX, "m"),
  Triple(MotionGotoFileMarkAction(), MappingMode.XO, "`"),
  Triple(MotionGotoFileMarkNoSaveJumpAction(), MappingMode.XO, "g`"),
  Triple(MotionGotoFileMarkLineAction(), MappingMode.XO, "'"),
  Triple(MotionGotoFileMarkLineNoSaveJumpAction(), MappingMode.XO, "g'"),
  Triple(MotionGotoMarkAction(), MappingMode.N, "`"),
  Triple(MotionGotoMarkNoSaveJumpAction(), MappingMode.N, "g`"),
  Triple(MotionGotoMarkLineAction(), MappingMode.N, "'"),
  Triple(MotionGotoMarkLineNoSaveJumpAction(), MappingMode.N, "g'"),
  Triple(MotionJumpNextAction(), MappingMode.N, "<C-I>,<Tab>"),
  Triple(MotionJumpPreviousAction(), MappingMode.N, "<C-O>"),
  Triple(MotionFirstScreenLineAction(), MappingMode.NX, "H"),
  Triple(MotionOpPendingFirstScreenLineAction(), MappingMode.O, "H"),
  Triple(MotionLastScreenLineAction(), MappingMode.NX, "L"),
  Triple(MotionOpPendingLastScreenLineAction(), MappingMode.O, "L"),
  Triple(MotionMiddleScreenLineAction(), MappingMode.NXO, "M"),
  Triple(MotionScrollFirstScreenLineAction(), MappingMode.NXO, "zt"),
  Triple(MotionScrollHalfPageDownAction(), MappingMode.NXO, "<C-D>"),
  Triple(MotionScrollHalfPageUpAction(), MappingMode.NXO, "<C-U>"),
  Triple(MotionScrollLastScreenLineAction(), MappingMode.NXO, "zb"),
  Triple(MotionScrollLineDownAction(), MappingMode.NXO, "<C-E>"),
  Triple(MotionScrollLineUpAction(), MappingMode.NXO, "<C-Y>"),
  Triple(MotionScrollMiddleScreenLineAction(), MappingMode.NXO, "zz"),
  Triple(MotionScrollPageDownAction(), MappingMode.NXO, "<C-F>,<PageDown>"),
  Triple(MotionScrollPageUpAction(), MappingMode.NXO, "<C-B>,<PageUp>"),
  Triple(VisualExitModeAction(), MappingMode.X, "<Esc>,<C-[>,<C-C>"),
  Triple(VisualToggleCharacterModeAction(), MappingMode.NX, "v"),
  Triple(VisualToggleLineModeAction(), MappingMode.NX, "V"),
  Triple(VisualSwapEndsAction(), MappingMode.X, "o"),
  Triple(VisualSwapEndsBlockAction(), MappingMode.X, "O"),
  Triple(InsertAfterCursorAction(), MappingMode.N, "a"),
  Triple(InsertAfterLineEndAction(), MappingMode.N, "A"),
  Triple(InsertBeforeCursorAction(), MappingMode.N, "i,<Insert>"),
  Triple(InsertBeforeFirstNonBlankAction(), MappingMode.N, "I"),
  Triple(InsertDeletePreviousWordAction(), MappingMode.I, "<C-W>"),
  Triple(InsertEnterAction(), MappingMode.I, "<CR>,<C-M>"),
  Triple(InsertExitModeAction(), MappingMode.I, "<Esc>,<C-[>,<C-C>"),
  Triple(InsertLineStartAction(), MappingMode.N, "gI"),
  Triple(InsertNewLineAboveAction(), MappingMode.N, "O"),
  Triple(InsertNewLineBelowAction(), MappingMode.N, "o"),
  Triple(DeleteCharacterRightAction(), MappingMode.N, "x"),
  Triple(DeleteEndOfLineAction(), MappingMode.N, "D"),
  Triple(DeleteJoinLinesSpacesAction(), MappingMode.N, "J"),
  Triple(DeleteMotionAction(), MappingMode.N, "d"),
  Triple(DeleteVisualAction(), MappingMode.X, "d,x,<Del>"),
  Triple(ChangeCharacterAction(), MappingMode.N, "r"),
  Triple(ChangeCharactersAction(), MappingMode.N, "s"),
  Triple(ChangeEndOfLineAction(), MappingMode.N, "C"),
  Triple(ChangeLineAction(), MappingMode.N, "S"),
  Triple(ChangeMotionAction(), MappingMode.N, "c"),
  Triple(ChangeVisualAction(), MappingMode.X, "c,s"),
  Triple(ChangeVisualLinesAction(), MappingMode.X, "R,S"),
  Triple(PutTextAfterCursorAction(), MappingMode.N, "p"),
  Triple(PutTextBeforeCursorAction(), MappingMode.N, "P"),
  Triple(YankLineAction(), MappingMode.N, "Y"),
  Triple(YankMotionAction(), MappingMode.N, "y"),
  Triple(YankVisualAction(), MappingMode.X, "y"),
  Triple(YankVisualLinesAction(), MappingMode.X, "Y"),
  Triple(PutVisualTextBeforeCursorAction(), MappingMode.X, "P"),
  Triple(PutVisualTextAfterCursorAction(), MappingMode.X, "p"),
  Triple(VerticalSplitAction(), MappingMode.N, "<C-W>v,<C-W><C-V>"),
  Triple(HorizontalSplitAction(), MappingMode.N, "<C-W>s,<C-W>S,<C-W><C-S>"),
  Triple(CloseWindowAction(), MappingMode.N, "<C-W>c"),
  Triple(WindowOnlyAction(), MappingMode.N, "<C-W>o,<C-W><C-O>"),
  Triple(WindowNextAction(), MappingMode.N, "<C-W>w,<C-W><C-W>"),
  Triple(WindowPrevAction(), MappingMode.N, "<C-W>W"),
  Triple(WindowLeftAction(), MappingMode.N, "<C-W>h,<C-W><C-H>,<C-W><Left>"),
  Triple(WindowRightAction(), MappingMode.N, "<C-W>l,<C-W><C-L>,<C-W><Right>"),
  Triple(WindowUpAction(), MappingMode.N, "<C-W>k,<C-W><C-K>,<C-W><Up>"),
  Triple(WindowDownAction(), MappingMode.N, "<C-W>j,<C-W><C-J>,<C-W><Down>"),
  Triple(SearchAction(), MappingMode.NXO, "/"),

  Triple(GotoDeclarationAction(), MappingMode.NX, "gD,gd,<C-]>"),

  Triple(ResetModeAction(), MappingMode.ALL, "<C-\\><C-N>"),
  Triple(RedoAction(), MappingMode.N, "<C-R>"),
  Triple(UndoAction(), MappingMode.N, "u"),

  Triple(VimQuickJavaDoc(), MappingMode.N, "K"),
).map { (action, modes, keysText) -> Triple(action, modes, keysText.split(',')) }
