// Stand-in for sora-editor's language-treesitter TsLanguageSpec (see README: stubs/io/github):
// a grammar with its compiled highlight and locals queries.
package io.github.rosemoe.sora.editor.ts

import com.itsaky.androidide.treesitter.TSLanguage
import org.treesitter.TSQuery

class TsLanguageSpec(
    val language: TSLanguage,
    highlightScmSource: String,
    @Suppress("UNUSED_PARAMETER") codeBlocksScmSource: String = "",
    @Suppress("UNUSED_PARAMETER") bracketsScmSource: String = "",
    localsScmSource: String = ""
) {
    val highlightQuery = TSQuery(language.grammar, highlightScmSource)
    val localsQuery = if (localsScmSource.isBlank()) null else TSQuery(language.grammar, localsScmSource)
}
