// Stand-in for sora-editor's language-treesitter TsThemeBuilder (see README: stubs/io/github):
// the text style of each capture name.
package io.github.rosemoe.sora.editor.ts

class TsThemeBuilder {
    private val styles = HashMap<String, Long>()

    fun applyTo(style: Long, vararg captureNames: String) {
        captureNames.forEach { styles[it] = style }
    }

    /** The style of the name, or else of its nearest dotted parent ("punctuation" for "punctuation.bracket"). */
    fun styleOf(captureName: String): Long? {
        var name = captureName
        while (true) {
            styles[name]?.let { return it }
            name = name.substringBeforeLast('.', "")
            if (name.isEmpty()) return null
        }
    }
}
