/*
 * Declares the unique data key for looking up a VimKeyHandlerContext.
 */
package fleet.plugins.vim.frontend

import noria.model.UniqueDataKey

 internal object VimDataKeys {
   val KeyHandlerContext = UniqueDataKey<VimKeyHandlerContext>("fleet.plugins.vim/key-handler-context")
 }
