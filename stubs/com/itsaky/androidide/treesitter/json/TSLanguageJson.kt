// Stand-in for the Android tree-sitter Json grammar (see README: stubs/com/itsaky): bonede's.
package com.itsaky.androidide.treesitter.json

import com.itsaky.androidide.treesitter.TSLanguage
import org.treesitter.TreeSitterJson

object TSLanguageJson {
    @JvmStatic
    fun newInstance(): TSLanguage = TSLanguage(TreeSitterJson())
}
