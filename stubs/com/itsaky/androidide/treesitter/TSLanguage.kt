// Stand-in for the Android tree-sitter bindings' TSLanguage (see README: stubs/com/itsaky): a
// grammar of io.github.bonede's tree-sitter, which ships natives for Linux.
package com.itsaky.androidide.treesitter

class TSLanguage(val grammar: org.treesitter.TSLanguage)
