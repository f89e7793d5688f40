// Stand-in for the Android tree-sitter Html grammar (see README: stubs/com/itsaky): bonede's.
package com.itsaky.androidide.treesitter.html

import com.itsaky.androidide.treesitter.TSLanguage
import org.treesitter.TreeSitterHtml

object TSLanguageHtml {
    @JvmStatic
    fun newInstance(): TSLanguage = TSLanguage(TreeSitterHtml())
}
