/*
 * Exposes a code editor view to React Native under the name "RCTDroidCodeEditor". On construction
 * it registers a receiver for the "onConfigurationChanged" broadcast that MainActivity sends, and
 * sets the default colour scheme from the current night mode. As a result, switching between dark
 * and light re-themes the editors. React props for text, editability and text type are passed to
 * each CodeEditorWrapper, and a dropped view is released after the base class cleanup.
 * onChangeText is exported as a bubbling event.
 */
package apitester.org.codeeditor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

import io.github.rosemoe.sora.widget.schemes.EditorColorScheme
import io.github.rosemoe.sora.widget.schemes.SchemeDarcula
import io.github.rosemoe.sora.widget.schemes.SchemeGitHub

class CodeEditorManager(private val callerContext: ReactApplicationContext) : SimpleViewManager<CodeEditorWrapper>() {

    /**
     * Sets the process-wide default scheme, for editors created after the call and those already
     * open. An undefined night mode falls back to the light scheme.
     */
    fun updateTheme() {
        val nightModeFlags = callerContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        EditorColorScheme.setDefault(when(nightModeFlags) {
            Configuration.UI_MODE_NIGHT_YES -> SchemeDarcula()
            Configuration.UI_MODE_NIGHT_NO -> SchemeGitHub()
            else -> SchemeGitHub()
        }, true)
    }

    init {
        // The receiver ignores the intent's contents and rereads the configuration from the
        // context's resources instead.
        callerContext.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                updateTheme()
            }
        }, IntentFilter("onConfigurationChanged"))
        // Runs once at construction so the scheme is correct before any broadcast arrives.
        updateTheme()
    }

    companion object {
        const val REACT_CLASS = "RCTDroidCodeEditor"
    }

    override fun getName(): String = REACT_CLASS

    override fun createViewInstance(reactContext: ThemedReactContext): CodeEditorWrapper = CodeEditorWrapper(reactContext)

    override fun onDropViewInstance(view: CodeEditorWrapper) {
        super.onDropViewInstance(view)
        // The view is released only after the base class has finished its own drop handling.
        view.release()
    }

    @ReactProp(name = "text")
    fun setText(view: CodeEditorWrapper, text: String?) = view.setText(text ?: "")

    @ReactProp(name = "isEditable")
    fun setEditable(view: CodeEditorWrapper, editable: Boolean) = view.setEditable(editable)

    /**
     * Unrecognised or missing type strings fall back to plain text instead of failing.
     */
    @ReactProp(name = "textType")
    fun setTextType(view: CodeEditorWrapper, textTypeStr: String?) = view.setTextType(
        when(textTypeStr) {
            "python" -> TextType.Python
            "js" -> TextType.JavaScript
            "html" -> TextType.HTML
            "json" -> TextType.JSON
            "plain" -> TextType.Plain
            else -> TextType.Plain
        }
    )

    /**
     * Maps the native event "onChangeText" to the JS prop of the same name for the bubbling phase.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> =
        mapOf("onChangeText" to mapOf("phasedRegistrationNames" to mapOf("bubbled" to "onChangeText")))
}
