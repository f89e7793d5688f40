// Stand-in for the Android tree-sitter Python grammar (see README: stubs/com/itsaky): bonede's.
package com.itsaky.androidide.treesitter.python

import com.itsaky.androidide.treesitter.TSLanguage
import org.treesitter.TreeSitterPython

object TSLanguagePython {
    @JvmStatic
    fun newInstance(): TSLanguage = TSLanguage(TreeSitterPython())
}
