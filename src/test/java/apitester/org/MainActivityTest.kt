/*
 * Robolectric tests of what MainActivity sends to JavaScript as device events: keyboard height,
 * shared links and memory trims. They also check that an open editor's color scheme follows night
 * mode. Each test starts the app through startApp and reads the emitted event data with events().
 */
package apitester.org

import android.content.ClipData
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.view.InsetsSource
import android.view.InsetsState
import android.view.WindowInsets
import android.widget.PopupWindow
import apitester.org.codeeditor.CodeEditorWrapper
import io.github.rosemoe.sora.widget.CodeEditor
import io.github.rosemoe.sora.widget.schemes.SchemeDarcula
import io.github.rosemoe.sora.widget.schemes.SchemeGitHub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun keyboard(activity: MainActivity, imeHeight: Int, navigationBarHeight: Int): Any? {
        // Robolectric's screen is 320 x 470 px.
        val state = InsetsState()
        state.addSource(InsetsSource(InsetsSource.ID_IME, WindowInsets.Type.ime())
            .setFrame(0, 470 - imeHeight, 320, 470).setVisible(imeHeight > 0))
        state.addSource(InsetsSource(InsetsSource.createId(null, 0, WindowInsets.Type.navigationBars()), WindowInsets.Type.navigationBars())
            .setFrame(0, 470 - navigationBarHeight, 320, 470).setVisible(true))
        activity.window.decorView.viewRootImpl.insetsController.onStateChanged(state)
        // The popup is read by reflection because the field is private.
        val popup = MainActivity::class.java.getDeclaredField("mKeyboardProviderPopup").apply { isAccessible = true }.get(activity) as PopupWindow
        // Counting the earlier events lets only this layout's events be returned; last() throws if
        // the layout emitted none.
        val before = events(MainActivity.KEYBOARD_EVENT_KEY).size
        popup.contentView.requestLayout()
        shadowOf(Looper.getMainLooper()).idle()
        return events(MainActivity.KEYBOARD_EVENT_KEY).drop(before).last()
    }

    @Test
    fun keyboardHeightLessTheNavigationBarReachesJs() {
        val activity = startApp().get()
        // An IME of 270 px less a 30 px bar gives 240, sent as a string with keyboardShown 1; a
        // hidden IME gives 0 and 0.
        assertEquals(mapOf("type" to "JavaSoftKeyboardHeightToJs", "keyboardHeight" to "240", "keyboardShown" to "1"), keyboard(activity, 270, 30))
        assertEquals(mapOf("type" to "JavaSoftKeyboardHeightToJs", "keyboardHeight" to "0", "keyboardShown" to "0"), keyboard(activity, 0, 30))
    }

    @Test
    fun sharedLinksAndTextReachJs() {
        val controller = startApp()
        controller.newIntent(Intent(Intent.ACTION_SEND).apply { clipData = ClipData.newRawUri("", Uri.parse("https://a.example/x")) })
        controller.newIntent(Intent(Intent.ACTION_SEND).apply { clipData = ClipData.newPlainText("", "https://b.example/y") })
        // Text carried only in EXTRA_TEXT, without clip data, adds no url event.
        controller.newIntent(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://c.example/z"))
        assertEquals(listOf("https://a.example/x", "https://b.example/y"), events("url"))
    }

    @Test
    fun aShareThatStartsTheAppReachesJs() {
        // The share rides on the launch intent, so it arrives with the intent that creates the
        // activity.
        startApp { clipData = ClipData.newRawUri("", Uri.parse("https://a.example/cold")) }
        assertEquals(listOf("https://a.example/cold"), events("url"))
    }

    @Test
    fun onlyTheListedTrimLevelsReachJs() {
        val activity = startApp().get()
        activity.onTrimMemory(15)
        activity.onTrimMemory(20)
        // Of the two levels, exactly one emits an event, and its data is null.
        assertEquals(listOf(null), events(MainActivity.TRIM_MEMORY_EVENT_KEY))
    }

    @Test
    fun nightModeRethemesAnOpenEditor() {
        val controller = startApp()
        val view = reactInstanceManager.createView(3, "RCTDroidCodeEditor", mapOf("text" to "x")) as CodeEditorWrapper
        val editor = view.getChildAt(0) as CodeEditor
        // Each qualifier switch reaches the running activity as a configuration change and the
        // looper is run. After that, the editor created earlier must show the matching scheme.
        for ((qualifier, scheme) in listOf("+night" to SchemeDarcula::class.java, "+notnight" to SchemeGitHub::class.java)) {
            RuntimeEnvironment.setQualifiers(qualifier)
            controller.configurationChange(Configuration(RuntimeEnvironment.getApplication().resources.configuration))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(scheme, editor.colorScheme.javaClass)
        }
    }
}
