/*
 * Hosts a sora CodeEditor inside an Android ViewGroup so React Native can show it, and sends the
 * user's edits to JS as "onChangeText" events. JS pushes text, editability and a syntax type back
 * in. Edits pass from the editor's ContentChangeEvent subscription to onChangeText, which raises a
 * counter. setText lowers that counter so that echoes of the editor's own text coming back from JS
 * are not applied again. setTextType swaps in a tree-sitter language built from an inline
 * highlight query and a shared theme, or an empty language for plain text. release undoes the
 * setup from init.
 */
package apitester.org.codeeditor

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.itsaky.androidide.treesitter.html.TSLanguageHtml
import com.itsaky.androidide.treesitter.javascript.TSLanguageJavascript
import com.itsaky.androidide.treesitter.json.TSLanguageJson
import com.itsaky.androidide.treesitter.python.TSLanguagePython

import io.github.rosemoe.sora.editor.ts.TsLanguage
import io.github.rosemoe.sora.editor.ts.TsLanguageSpec
import io.github.rosemoe.sora.editor.ts.TsThemeBuilder
import io.github.rosemoe.sora.event.ContentChangeEvent
import io.github.rosemoe.sora.event.SubscriptionReceipt
import io.github.rosemoe.sora.lang.EmptyLanguage
import io.github.rosemoe.sora.lang.styling.TextStyle
import io.github.rosemoe.sora.widget.CodeEditor
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme

import kotlin.math.max

/**
 * A single-child container: the editor fills the whole bounds and every public method forwards to
 * it.
 */
class CodeEditorWrapper(context: Context) : ViewGroup(context) {

  private val editor: CodeEditor = CodeEditor(context)
  /**
   * Kept so release can unsubscribe; otherwise the listener could keep sending events after the
   * editor is torn down.
   */
  private val contentChangeSubscription: SubscriptionReceipt<ContentChangeEvent>
  /**
   * Set to Plain in init without applying a language, so a first setTextType(Plain) returns early
   * and leaves the editor's starting language in place.
   */
  private var textType: TextType
  /**
   * The number of edits reported to JS whose echo has not yet arrived through setText; it never
   * stays below zero.
   */
  private var textUpdatesCount = 0

  init {
    editor.setTabWidth(4)
    addView(editor)

    // ACTION_SET_NEW_TEXT comes from editor.setText in setText, so it is not reported back to JS
    // as a user edit. The color update still runs for every action.
    contentChangeSubscription =
      editor.subscribeEvent(ContentChangeEvent::class.java) { event, _ ->
        if (event.action != ContentChangeEvent.ACTION_SET_NEW_TEXT) {
          onChangeText(event.editor.text.toString())
        }
        editor.onColorFullUpdate()
      }

    setupEditor(editor)
    textType = TextType.Plain
  }

  @Throws(Exception::class)
  fun setTextType(type: TextType) {
    // Skips rebuilding the tree-sitter language and theme when the type has not changed.
    if (type == textType) return
    // Any getter may throw; the exception leaves setTextType before textType is assigned, so a
    // failed switch keeps the old type recorded.
    val languageSpec = when (type) {
      TextType.JavaScript -> getJavascriptLanguageSpec()
      TextType.HTML -> getHtmlLanguageSpec()
      TextType.JSON -> getJsonLanguageSpec()
      TextType.Python -> getPythonLanguageSpec()
      TextType.Plain -> null
    }

    // setupTextStyle returns Unit, which is non-null, so the elvis branch runs only for Plain,
    // where the spec is null.
    languageSpec?.let { setupTextStyle(editor, it) }
      ?: editor.setEditorLanguage(EmptyLanguage())
    textType = type
  }

  fun setEditable(editable: Boolean) {
    editor.setEditable(editable)
    // Bracket-pair highlighting is turned on only while the text can be edited.
    editor.setHighlightBracketPair(editable)
  }

  fun setText(text: String) {
    // Text that was just reported to JS comes back here; only apply it when no such echo is pending.
    // The echo of the editor's current text settles every echo before it, which JS may have batched.
    textUpdatesCount = if (text == editor.text.toString()) 0 else textUpdatesCount - 1
    // Example: the user types "a" then "ab", so the count is 2. An echo of "a" arrives while the
    // editor holds "ab": the count becomes 1 and the echo is ignored. The echo of "ab" resets it
    // to 0. New text "x" from JS at count 0 gives -1, so it is applied.
    if (textUpdatesCount < 0) {
      editor.setText(text)
    }
    // Clamps the count after an applied external text so it starts again from zero.
    textUpdatesCount = max(0, textUpdatesCount)
  }

  private fun onChangeText(text: String) {
    // Raised before the event is sent, so the matching echo into setText can be recognised.
    textUpdatesCount++

    val event = Arguments.createMap().apply {
      putString("text", text)
    }

    (context as ReactContext)
      .getJSModule(RCTEventEmitter::class.java)
      .receiveEvent(id, "onChangeText", event)
  }

  private fun setupEditor(editor: CodeEditor) {
    editor.clipToOutline = true
    editor.setWordwrap(true)
    // 16sp is turned into pixels using the system display metrics rather than this view's context.
    editor.textSizePx =
      TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        16f,
        Resources.getSystem().displayMetrics
      )
  }

  /**
   * Maps query capture names to editor color-scheme entries. In each makeStyle call the arguments
   * are foreground, background 0, then bold, italic and strikethrough flags. Capture names with no
   * entry here, such as "property", get no style from this theme.
   */
  private fun setupTextStyle(editor: CodeEditor, languageSpec: TsLanguageSpec) {
    editor.setEditorLanguage(TsLanguage(languageSpec, false, fun TsThemeBuilder.() {
      applyTo(
        TextStyle.makeStyle(
          EditorColorScheme.IDENTIFIER_NAME,
          0,
          false,
          false,
          false
        ), "attribute"
      )
      applyTo(
        TextStyle.makeStyle(
          EditorColorScheme.COMMENT,
          0,
          false,
          false,
          false
        ), "comment"
      )
      applyTo(
        TextStyle.makeStyle(
          EditorColorScheme.KEYWORD,
          0,
          false,
          false,
          false
        ), "tag"
      )
      // The only style with the bold flag set.
      applyTo(
        TextStyle.makeStyle(
          EditorColorScheme.KEYWORD,
          0,
          true,
          false,
          false
        ), "keyword"
      )
      applyTo(
        TextStyle.makeStyle(
          EditorColorScheme.KEYWORD,
          0,
          false,
          false,
          false
        ), "constant"
      )
      applyTo(
        TextStyle.makeStyle(
          EditorColorScheme.FUNCTION_NAME,
          0,
          false,
          false,
          false
        ), "function"
      )
      // The JSON query captures every pair key under this name, so keys show in the function-name
      // color instead of the string color.
      applyTo(
        TextStyle.makeStyle(
          EditorColorScheme.FUNCTION_NAME,
          0,
          false,
          false,
          false
        ), "string.special.key"
      )
      applyTo(
        TextStyle.makeStyle(
          EditorColorScheme.IDENTIFIER_NAME,
          0,
          false,
          false,
          false
        ), "variable"
      )
      applyTo(
        TextStyle.makeStyle(
          EditorColorScheme.OPERATOR,
          0,
          false,
          false,
          false
        ), "operator"
      )
      applyTo(
        TextStyle.makeStyle(
          EditorColorScheme.LITERAL,
          0,
          false,
          false,
          false
        ), "number"
      )
      applyTo(
        TextStyle.makeStyle(
          EditorColorScheme.LITERAL,
          0,
          false,
          false,
          false
        ), "string"
      )
      applyTo(
        TextStyle.makeStyle(
          EditorColorScheme.OPERATOR,
          0,
          false,
          false,
          false
        ), "escape"
      )
      applyTo(
        TextStyle.makeStyle(
          EditorColorScheme.COMMENT,
          0,
          false,
          false,
          false
        ), "comment"
      )
      applyTo(
        TextStyle.makeStyle(
          EditorColorScheme.TEXT_NORMAL,
          0,
          false,
          false,
          false
        ), "punctuation"
      )
    }))
  }

  @Throws(Exception::class)
  private fun getJavascriptLanguageSpec(): TsLanguageSpec {
    // Takes the grammar, the highlight query, two empty queries, then a locals query. The locals
    // query's scopes, definitions and references feed the "#is-not? local" predicates in the
    // highlight query. In the raw strings, ${'$'} yields a literal dollar sign, and "\\d" reaches
    // tree-sitter as an escaped backslash so the regex sees \d.
    return TsLanguageSpec(
      TSLanguageJavascript.newInstance(),
      """
      ([
          (identifier)
          (shorthand_property_identifier)
          (shorthand_property_identifier_pattern)
       ] @constant
       (#match? @constant "^[A-Z_][A-Z\\d_]+${'$'}"))

  
      ((identifier) @constructor
       (#match? @constructor "^[A-Z]"))
      
      ((identifier) @variable.builtin
       (#match? @variable.builtin "^(arguments|module|console|window|document)$")
       (#is-not? local))
  
      ((identifier) @function.builtin
       (#eq? @function.builtin "require")
       (#is-not? local))
      
      ; Function and method definitions
      ;--------------------------------
      
      (function_expression
        name: (identifier) @function)
      (function_declaration
        name: (identifier) @function)
      (method_definition
        name: (property_identifier) @function.method)
      
      (pair
        key: (property_identifier) @function.method
        value: [(function_expression) (arrow_function)])
      
      (assignment_expression
        left: (member_expression
          property: (property_identifier) @function.method)
        right: [(function_expression) (arrow_function)])
      
      (variable_declarator
        name: (identifier) @function
        value: [(function_expression) (arrow_function)])
      
      (assignment_expression
        left: (identifier) @function
        right: [(function_expression) (arrow_function)])
      
      ; Function and method calls
      ;--------------------------
      
      (call_expression
        function: (identifier) @function)
      
      (call_expression
        function: (member_expression
          property: (property_identifier) @function.method))
      
      ; Variables
      ;----------
      
      (identifier) @variable
      
      ; Properties
      ;-----------
      
      (property_identifier) @property
      
      ; Literals
      ;---------
      
      (this) @variable.builtin
      (super) @variable.builtin
      
      [
        (true)
        (false)
        (null)
        (undefined)
      ] @constant.builtin
      
      (comment) @comment
      
      [
        (string)
        (template_string)
      ] @string
      
      (regex) @string.special
      (number) @number
      
      ; Tokens
      ;-------
      
      (template_substitution
        "${'$'}{" @punctuation.special
        "}" @punctuation.special) @embedded
      
      [
        ";"
        (optional_chain)
        "."
        ","
      ] @punctuation.delimiter
      
      [
        "-"
        "--"
        "-="
        "+"
        "++"
        "+="
        "*"
        "*="
        "**"
        "**="
        "/"
        "/="
        "%"
        "%="
        "<"
        "<="
        "<<"
        "<<="
        "="
        "=="
        "==="
        "!"
        "!="
        "!=="
        "=>"
        ">"
        ">="
        ">>"
        ">>="
        ">>>"
        ">>>="
        "~"
        "^"
        "&"
        "|"
        "^="
        "&="
        "|="
        "&&"
        "||"
        "??"
        "&&="
        "||="
        "??="
      ] @operator
      
      [
        "("
        ")"
        "["
        "]"
        "{"
        "}"
      ]  @punctuation.bracket
      
      [
        "as"
        "async"
        "await"
        "break"
        "case"
        "catch"
        "class"
        "const"
        "continue"
        "debugger"
        "default"
        "delete"
        "do"
        "else"
        "export"
        "extends"
        "finally"
        "for"
        "from"
        "function"
        "get"
        "if"
        "import"
        "in"
        "instanceof"
        "let"
        "new"
        "of"
        "return"
        "set"
        "static"
        "switch"
        "target"
        "throw"
        "try"
        "typeof"
        "var"
        "void"
        "while"
        "with"
        "yield"
      ] @keyword
    """.trimIndent(),
      "", "",
      """
        ; Scopes
        ;-------
  
        [
          (statement_block)
          (function_expression)
          (arrow_function)
          (function_declaration)
          (method_definition)
        ] @local.scope
  
        ; Definitions
        ;------------
        
        (pattern/identifier)@local.definition
        
        (variable_declarator
          name: (identifier) @local.definition)
        
        ; References
        ;------------
        
        (identifier) @local.reference
      """.trimIndent()
    )
  }

  @Throws(Exception::class)
  private fun getJsonLanguageSpec(): TsLanguageSpec {
    // Only a highlight query is given; "key: (_)" matches a key node of any type.
    return TsLanguageSpec(
      TSLanguageJson.newInstance(),
      """
      (pair
        key: (_) @string.special.key)
      
      (string) @string
      
      (number) @number
      
      [
        (null)
        (true)
        (false)
      ] @constant.builtin
      
      (escape_sequence) @escape
      
      (comment) @comment
      """.trimIndent()
    )
  }

  @Throws(Exception::class)
  private fun getHtmlLanguageSpec(): TsLanguageSpec {
    // A newline is appended because trimIndent strips the trailing one from the raw string.
    return TsLanguageSpec(
      TSLanguageHtml.newInstance(),
      """
      (tag_name) @tag
      (erroneous_end_tag_name) @tag.error
      (doctype) @constant
      (attribute_name) @attribute
      (attribute_value) @string
      (comment) @comment

      [
        "<"
        ">"
        "</"
        "/>"
      ] @punctuation.bracket
      """.trimIndent() + "\n"
    )
  }

  @Throws(Exception::class)
  private fun getPythonLanguageSpec(): TsLanguageSpec {
    // Both naming-convention patterns match identifiers that start with an uppercase letter; the
    // constant pattern additionally requires only capitals and underscores.
    return TsLanguageSpec(
      TSLanguagePython.newInstance(),
      """
      ; Identifier naming conventions

      ((identifier) @constructor
       (#match? @constructor "^[A-Z]"))
      
      ((identifier) @constant
       (#match? @constant "^[A-Z][A-Z_]*${'$'}"))

      ; Builtin functions

      ((call
        function: (identifier) @function.builtin)
       (#match?
         @function.builtin
         "^(abs|all|any|ascii|bin|bool|breakpoint|bytearray|bytes|callable|chr|classmethod|compile|complex|delattr|dict|dir|divmod|enumerate|eval|exec|filter|float|format|frozenset|getattr|globals|hasattr|hash|help|hex|id|input|int|isinstance|issubclass|iter|len|list|locals|map|max|memoryview|min|next|object|oct|open|ord|pow|print|property|range|repr|reversed|round|set|setattr|slice|sorted|staticmethod|str|sum|super|tuple|type|vars|zip|__import__)${'$'}"))

      ; Function calls
      
      (decorator) @function
      
      (call
        function: (attribute attribute: (identifier) @function.method))
      (call
        function: (identifier) @function)

      ; Function definitions

      (function_definition
        name: (identifier) @function)

      (identifier) @variable
      (attribute attribute: (identifier) @property)
      (type (identifier) @type)

      ; Literals
      
      [
        (none)
        (true)
        (false)
      ] @constant.builtin
      
      [
        (integer)
        (float)
      ] @number

      (comment) @comment
      (string) @string
      (escape_sequence) @escape

      (interpolation
        "{" @punctuation.special
        "}" @punctuation.special) @embedded

      [
        "-"
        "-="
        "!="
        "*"
        "**"
        "**="
        "*="
        "/"
        "//"
        "//="
        "/="
        "&"
        "%"
        "%="
        "^"
        "+"
        "->"
        "+="
        "<"
        "<<"
        "<="
        "<>"
        "="
        ":="
        "=="
        ">"
        ">="
        ">>"
        "|"
        "~"
        "and"
        "in"
        "is"
        "not"
        "or"
      ] @operator

      [
        "as"
        "assert"
        "async"
        "await"
        "break"
        "class"
        "continue"
        "def"
        "del"
        "elif"
        "else"
        "except"
        "exec"
        "finally"
        "for"
        "from"
        "global"
        "if"
        "import"
        "lambda"
        "nonlocal"
        "pass"
        "print"
        "raise"
        "return"
        "try"
        "while"
        "with"
        "yield"
        "match"
        "case"
      ] @keyword
    """.trimIndent()
    )
  }

  /**
   * The scroll animation is stopped first, and the subscription is dropped before teardown so no
   * further change events reach JS. The language is detached before the editor itself is released
   * and removed.
   */
  fun release() {
    editor.scroller.forceFinished(true)
    contentChangeSubscription.unsubscribe()
    editor.setEditorLanguage(null)
    editor.release()
    removeAllViews()
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    // The editor is re-laid only when this view's bounds change, always at the full width and
    // height.
    if (changed) {
      editor.layout(0, 0, width, height)
    }
  }
}
