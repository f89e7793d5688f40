/*
 * Robolectric tests of the RCTDroidCodeEditor view. Each test builds the view through
 * reactInstanceManager.createView under tag 7 and reads the sora CodeEditor it wraps. Highlighting
 * tests poll that editor's spans until each (line, column) shows the expected packed style. Edit
 * tests type through the editor's input connection and find onChangeText in the stub's log of
 * JavaScript calls, which startApp clears for each test. Prop changes go through updateView, which
 * reaches the view created last under that tag.
 */
package apitester.org

import android.os.Looper
import android.view.inputmethod.EditorInfo
import apitester.org.codeeditor.CodeEditorWrapper
import com.facebook.react.bridge.ReactContext
import io.github.rosemoe.sora.editor.ts.TsLanguage
import io.github.rosemoe.sora.lang.styling.TextStyle
import io.github.rosemoe.sora.widget.CodeEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CodeEditorTest {
    /**
     * Fields built from the same arguments hold equal values, so constant and tag, variable and
     * attribute, and function and key are told apart only by position.
     */
    private val keyword = TextStyle.makeStyle(21, 0, true, false, false)
    private val constant = TextStyle.makeStyle(21)
    private val tag = TextStyle.makeStyle(21)
    private val variable = TextStyle.makeStyle(26)
    private val attribute = TextStyle.makeStyle(26)
    private val function = TextStyle.makeStyle(27)
    private val key = TextStyle.makeStyle(27)
    private val string = TextStyle.makeStyle(24)

    @Before
    fun start() {
        startApp()
    }

    private fun editorOf(view: CodeEditorWrapper) = view.getChildAt(0) as CodeEditor

    private fun show(textType: String, text: String): CodeEditor =
        editorOf(reactInstanceManager.createView(7, "RCTDroidCodeEditor", mapOf("textType" to textType, "text" to text, "isEditable" to true)) as CodeEditorWrapper)

    /** The style that the editor's spans give to the character at line and column. */
    private fun styleAt(editor: CodeEditor, line: Int, column: Int): Long? {
        // This is null before the first styles arrive, which keeps the assertStyles poll going
        // instead of failing.
        val spans = editor.styles?.spans?.read()?.getSpansOnLine(line) ?: return null
        // Spans store only a start column, so the covering span is the last one starting at or
        // before column: spans starting at 0, 4 and 11 give column 13 the span at 11.
        return spans.last { it.column <= column }.style
    }

    private fun assertStyles(editor: CodeEditor, vararg expected: Pair<Pair<Int, Int>, Long>) {
        // Highlighting arrives asynchronously, so every pair is checked again after each looper
        // pass until all of them match.
        waitFor("highlighting") { expected.all { (at, style) -> styleAt(editor, at.first, at.second) == style } }
    }

    @Test
    fun pythonKeywordsAndMatchedConstants() {
        val editor = show("python", "def f(x):\n    return MAX_SIZE + Foo\n")
        assertStyles(editor, (0 to 0) to keyword, (0 to 4) to function, (1 to 4) to keyword, (1 to 11) to constant, (1 to 22) to variable)
    }

    @Test
    fun javascriptEqAndLocals() {
        // require is the builtin (#eq?) only where no local defines it (#is-not? local).
        val builtin = show("js", "let y = require;\n")
        // Both views take tag 7, so later updateView calls would reach only this one.
        val shadowed = show("js", "const MAX = function () {};\nlet y = require;\nlet require = 1;\n")
        assertStyles(builtin, (0 to 0) to keyword, (0 to 8) to function)
        assertStyles(shadowed, (0 to 0) to keyword, (0 to 6) to constant, (0 to 12) to keyword, (1 to 8) to variable)
    }

    @Test
    fun jsonKeysAndHtmlTags() {
        assertStyles(show("json", "{\"key\": \"value\"}"), (0 to 1) to key, (0 to 9) to string)
        // Column 10 is the x inside the quoted attribute value.
        assertStyles(show("html", "<p class=\"x\">hi</p>"), (0 to 1) to tag, (0 to 3) to attribute, (0 to 10) to string)
    }

    @Test
    fun plainAndUnknownTypesGivePlainText() {
        val editor = show("python", "def f(): pass")
        assertTrue(editor.editorLanguage is TsLanguage)
        reactInstanceManager.updateView(7, "RCTDroidCodeEditor", mapOf("textType" to "cobol"))
        assertFalse(editor.editorLanguage is TsLanguage)
        // Returning to python first makes the plain fallback a real change away from TsLanguage.
        reactInstanceManager.updateView(7, "RCTDroidCodeEditor", mapOf("textType" to "python"))
        reactInstanceManager.updateView(7, "RCTDroidCodeEditor", mapOf("textType" to "plain"))
        assertFalse(editor.editorLanguage is TsLanguage)
        // JS leaving the prop out again hands null to the manager.
        reactInstanceManager.updateView(7, "RCTDroidCodeEditor", mapOf("textType" to "python"))
        reactInstanceManager.updateView(7, "RCTDroidCodeEditor", mapOf("textType" to null))
        assertFalse(editor.editorLanguage is TsLanguage)
    }

    /** Types at the end of the text, as the soft keyboard does. */
    private fun type(editor: CodeEditor, text: String) {
        editor.setSelection(0, editor.text.getColumnCount(0))
        // The editor takes no typing while it lays its text out in the background.
        waitFor("the editor to take typing") { editor.onCreateInputConnection(EditorInfo())?.commitText(text, 1) == true }
    }

    private fun changes() = ReactContext.JS_CALLS.filter { it.method == "RCTEventEmitter.receiveEvent" }

    @Test
    fun editsReachJsAndTheirEchoIsNotApplied() {
        val editor = show("plain", "abc")
        assertEquals("abc", editor.text.toString())
        assertTrue(changes().isEmpty())

        type(editor, "d")
        val change = changes().single()
        assertEquals(listOf(7, "onChangeText", mapOf("text" to "abcd")), change.args)

        val content = editor.text
        reactInstanceManager.updateView(7, "RCTDroidCodeEditor", mapOf("text" to "abcd"))
        // Echoing the current text keeps the same Content object instead of replacing it.
        assertSame(content, editor.text)
        reactInstanceManager.updateView(7, "RCTDroidCodeEditor", mapOf("text" to "new"))
        assertEquals("new", editor.text.toString())
        // Text set from JavaScript raises no onChangeText of its own, so only the typed edit is
        // counted.
        assertEquals(1, changes().size)

        // JS may answer two edits with one echo of the latest text; its next own text still applies.
        type(editor, "1")
        type(editor, "2")
        reactInstanceManager.updateView(7, "RCTDroidCodeEditor", mapOf("text" to "new12"))
        reactInstanceManager.updateView(7, "RCTDroidCodeEditor", mapOf("text" to "other"))
        assertEquals("other", editor.text.toString())
    }

    @Test
    fun notEditableStopsEdits() {
        val editor = show("plain", "abc")
        type(editor, "d")
        reactInstanceManager.updateView(7, "RCTDroidCodeEditor", mapOf("isEditable" to false))
        // The soft keyboard gets no connection to type through, also once the layout has settled.
        repeat(25) {
            assertNull(editor.onCreateInputConnection(EditorInfo()))
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("abcd", editor.text.toString())
    }

    @Test
    fun droppedViewReleasesItsEditor() {
        val editor = show("python", "x = 1")
        // Dropping passes the view, removed from the stub's map, to the manager's
        // onDropViewInstance.
        reactInstanceManager.dropView(7, "RCTDroidCodeEditor")
        assertTrue(editor.isReleased)
    }
}
