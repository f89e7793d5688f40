// Stand-in for the Android tree-sitter Javascript grammar (see README: stubs/com/itsaky): bonede's.
package com.itsaky.androidide.treesitter.javascript

import com.itsaky.androidide.treesitter.TSLanguage
import org.treesitter.TreeSitterJavascript

object TSLanguageJavascript {
    @JvmStatic
    fun newInstance(): TSLanguage = TSLanguage(TreeSitterJavascript())
}
