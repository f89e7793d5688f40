// Stand-in for sora-editor's language-treesitter TsLanguage (see README: stubs/io/github): the
// editor's text is parsed with tree-sitter and the highlight query's captures become spans in
// the theme's styles. Where captures overlap, the innermost node wins, and on one node the first
// pattern whose capture the theme styles. #match?, #eq? and #is-not? local are checked here, as
// tree-sitter leaves predicates to its caller.
package io.github.rosemoe.sora.editor.ts

import android.os.Bundle
import io.github.rosemoe.sora.lang.EmptyLanguage
import io.github.rosemoe.sora.lang.analysis.AnalyzeManager
import io.github.rosemoe.sora.lang.analysis.StyleReceiver
import io.github.rosemoe.sora.lang.styling.MappedSpans
import io.github.rosemoe.sora.lang.styling.Span
import io.github.rosemoe.sora.lang.styling.Styles
import io.github.rosemoe.sora.lang.styling.TextStyle
import io.github.rosemoe.sora.text.CharPosition
import io.github.rosemoe.sora.text.ContentReference
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme
import org.treesitter.TSNode
import org.treesitter.TSParser
import org.treesitter.TSQuery
import org.treesitter.TSQueryCursor
import org.treesitter.TSQueryMatch
import org.treesitter.TSQueryPredicateStepType

/**
 * Highlights by parsing the whole text again with a new parser on each reset and each edit, then
 * rebuilding the styles of every line. sora-editor's TsLanguage instead keeps its last tree and
 * styles its lines from it as they are drawn.
 */
class TsLanguage(
    private val languageSpec: TsLanguageSpec,
    private val tab: Boolean,
    themeDescription: TsThemeBuilder.() -> Unit
) : EmptyLanguage() {
    private val theme = TsThemeBuilder().apply(themeDescription)
    private val regexes = HashMap<String, Regex>()

    // Each change is highlighted at once, on the thread that reports it.
    private val analyzeManager = object : AnalyzeManager {
        private var receiver: StyleReceiver? = null
        private var content: ContentReference? = null

        override fun setReceiver(receiver: StyleReceiver?) {
            this.receiver = receiver
        }

        override fun reset(content: ContentReference, extraArguments: Bundle) {
            this.content = content
            rerun()
        }

        // The edit's positions and text are ignored here. The library hands them to tree-sitter as
        // an edit of the old tree, so that only the changed part is reparsed.
        override fun insert(start: CharPosition, end: CharPosition, insertedContent: CharSequence) = rerun()

        override fun delete(start: CharPosition, end: CharPosition, deletedContent: CharSequence) = rerun()

        override fun rerun() {
            val text = content?.reference?.toString() ?: return
            receiver?.setStyles(this, highlight(text))
        }

        override fun destroy() {
            receiver = null
            content = null
        }
    }

    override fun getAnalyzeManager(): AnalyzeManager = analyzeManager

    override fun useTab(): Boolean = tab

    override fun destroy() = analyzeManager.destroy()

    private class Capture(val name: String, val node: TSNode, val pattern: Int)

    private fun highlight(text: String): Styles {
        val parser = TSParser()
        parser.setLanguage(languageSpec.language.grammar)
        val root = parser.parseString(null, text).rootNode
        // tree-sitter counts UTF-8 bytes: charAt maps a byte offset to its character.
        val charAt = IntArray(text.length * 3 + 1)
        var bytes = 0
        text.forEachIndexed { i, ch ->
            val size = if (ch.code < 0x80) 1 else if (ch.code < 0x800 || ch.isSurrogate()) 2 else 3
            charAt.fill(i, bytes, bytes + size)
            bytes += size
        }
        charAt[bytes] = text.length
        fun start(node: TSNode) = charAt[node.startByte]
        fun end(node: TSNode) = charAt[node.endByte]
        fun textOf(node: TSNode) = text.substring(start(node), end(node))

        val locals = languageSpec.localsQuery?.let { query ->
            captures(query, root, ::textOf, emptySet()).filter { it.name == "local.definition" }.map { textOf(it.node) }.toSet()
        } ?: emptySet()

        val normal = TextStyle.makeStyle(EditorColorScheme.TEXT_NORMAL)
        val styleAt = LongArray(text.length) { normal }
        captures(languageSpec.highlightQuery, root, ::textOf, locals)
            .mapNotNull { capture -> theme.styleOf(capture.name)?.let { capture to it } }
            .sortedWith(compareBy({ (c, _) -> c.node.startByte - c.node.endByte }, { (c, _) -> -c.pattern }))
            .forEach { (c, style) -> styleAt.fill(style, start(c.node), end(c.node)) }

        val builder = MappedSpans.Builder()
        var offset = 0
        val lines = text.split('\n')
        lines.forEachIndexed { line, lineText ->
            builder.add(line, Span.obtain(0, if (lineText.isEmpty()) normal else styleAt[offset]))
            for (column in 1 until lineText.length) {
                if (styleAt[offset + column] != styleAt[offset + column - 1]) {
                    builder.add(line, Span.obtain(column, styleAt[offset + column]))
                }
            }
            offset += lineText.length + 1
        }
        builder.determine(lines.size - 1)
        return Styles(builder.build())
    }

    private fun captures(query: TSQuery, root: TSNode, textOf: (TSNode) -> String, locals: Set<String>): List<Capture> {
        val cursor = TSQueryCursor()
        cursor.exec(query, root)
        val match = TSQueryMatch()
        val result = ArrayList<Capture>()
        while (cursor.nextMatch(match)) {
            val captured = match.captures.map { Capture(query.getCaptureNameForId(it.index), it.node, match.patternIndex) }
            if (predicatesHold(query, match.patternIndex, captured, textOf, locals)) result += captured
        }
        return result
    }

    private fun predicatesHold(query: TSQuery, pattern: Int, captured: List<Capture>, textOf: (TSNode) -> String, locals: Set<String>): Boolean {
        // Each predicate is its name, its arguments (captures or strings), then a Done step.
        val arguments = ArrayList<String>()
        for (step in query.getPredicateForPattern(pattern)) {
            when (step.type) {
                TSQueryPredicateStepType.TSQueryPredicateStepTypeCapture -> {
                    val name = query.getCaptureNameForId(step.valueId)
                    arguments += captured.firstOrNull { it.name == name }?.let { textOf(it.node) } ?: ""
                }
                TSQueryPredicateStepType.TSQueryPredicateStepTypeString -> arguments += query.getStringValueForId(step.valueId)
                else -> {
                    val holds = when (arguments.first()) {
                        "match?" -> regexes.getOrPut(arguments[2]) { Regex(arguments[2]) }.containsMatchIn(arguments[1])
                        "eq?" -> arguments[1] == arguments[2]
                        "is-not?" -> arguments[1] != "local" || captured.none { textOf(it.node) in locals }
                        else -> true
                    }
                    if (!holds) return false
                    arguments.clear()
                }
            }
        }
        return true
    }
}
