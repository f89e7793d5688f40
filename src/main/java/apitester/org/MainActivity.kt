/*
 * Hosts the React Native root component "apitester" and relays Android events to JS. Items shared
 * into the app through intents arrive either at launch or later through onNewIntent, and are
 * forwarded as "url" events. Keyboard height changes from a popup-based provider, and memory
 * pressure, are sent as device events. Configuration changes go out as an app broadcast, which
 * CodeEditorManager's receiver listens for. The keyboard popup is created in onCreate and
 * dismissed in onDestroy.
 */
package apitester.org

import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.widget.PopupWindow

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter

class MainActivity : ReactActivity() {
    /**
     * Holds the popup returned by the KeyboardHeightProvider chain so that onDestroy can dismiss
     * it.
     */
    private var mKeyboardProviderPopup: PopupWindow? = null

    companion object {
        const val KEYBOARD_EVENT_KEY = "JavaSoftKeyboardHeightToJs"
        const val KEYBOARD_HEIGHT_KEY = "keyboardHeight"
        const val KEYBOARD_SHOWN_KEY = "keyboardShown"
        const val TRIM_MEMORY_EVENT_KEY = "TrimMemoryEvent"
    }

    override fun getMainComponentName(): String = "apitester"

    override fun createReactActivityDelegate(): ReactActivityDelegate =
        object : ReactActivityDelegate(this, mainComponentName) {
            // On a cold start there is no React context yet: the share waits until one exists.
            override fun onCreate(savedInstanceState: Bundle?) {
                // With a live context the launch intent is handled at once. Otherwise the listener
                // calls handleIntent, and reads the activity's intent, only when the instance is
                // ready.
                reactNativeHost.reactInstanceManager.currentReactContext?.let { handleIntent(intent) }
                    ?: reactNativeHost.reactInstanceManager.addReactInstanceEventListener { handleIntent(intent) }
                // Passing null matches the activity's own onCreate, which also skips restoring
                // saved state.
                super.onCreate(null)
            }

            // Forwards the first shared item (a URI, or text parsed as one) to JS as a "url" event
            private fun handleIntent(intent: Intent?) {
                // Only the first clip item is examined. An intent with no clip data or an empty
                // clip is ignored.
                if (intent?.clipData != null && intent.clipData!!.itemCount != 0) {
                    var uri: Uri? = intent.clipData!!.getItemAt(0).uri
                    if (uri == null) {
                        // An item with neither a URI nor text ends handling here. Shared text such
                        // as a link is turned into a Uri by parsing.
                        val text = intent.clipData!!.getItemAt(0).text ?: return
                        uri = Uri.parse(text.toString())
                        if (uri == null) return
                    }
                    // If the React context is gone by now, the event is silently dropped.
                    reactNativeHost.reactInstanceManager.currentReactContext?.getJSModule(RCTDeviceEventEmitter::class.java)?.emit("url", uri.toString())
                }
            }

            // setIsFabric(false) makes the root view render with the legacy renderer instead of
            // Fabric.
            override fun createRootView(): ReactRootView = ReactRootView(context).apply { setIsFabric(false) }

            override fun onNewIntent(intent: Intent): Boolean {
                // Handling runs before the base class sees the intent, so shares into an already
                // running activity also reach JS.
                handleIntent(intent)
                return super.onNewIntent(intent)
            }
        }

    private fun emitKeyboardHeightToJs(reactContext: ReactContext, keyboardShown: String, keyboardHeight: Int) =
        reactContext.getJSModule(RCTDeviceEventEmitter::class.java).emit(KEYBOARD_EVENT_KEY, Arguments.createMap().apply {
            // All values are sent as strings. For example, height 320 gives keyboardHeight "320"
            // and keyboardShown "1".
            putString("type", KEYBOARD_EVENT_KEY)
            putString(KEYBOARD_HEIGHT_KEY, keyboardHeight.toString())
            putString(KEYBOARD_SHOWN_KEY, keyboardShown)
        })

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Broadcasts the new configuration as an extra so other components can react, such as the
        // editor manager re-theming for night mode.
        sendBroadcast(Intent("onConfigurationChanged").apply { putExtra("newConfig", newConfig) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved state is deliberately not restored
        super.onCreate(null)
        mKeyboardProviderPopup = KeyboardHeightProvider(this).init().setHeightListener { height ->
            reactInstanceManager.currentReactContext?.let { emitKeyboardHeightToJs(it, if (height == 0) "0" else "1", height) }
        }
    }

    override fun onTrimMemory(level: Int) {
        // Only the listed levels notify JS; any other level goes straight to the base class.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW ||
            level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL || level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND ||
            level == ComponentCallbacks2.TRIM_MEMORY_MODERATE || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            reactInstanceManager.currentReactContext?.run {
                if (getJSModule(RCTDeviceEventEmitter::class.java) != null)
                    getJSModule(RCTDeviceEventEmitter::class.java).emit(TRIM_MEMORY_EVENT_KEY, null)
            } ?: return super.onTrimMemory(level)
        }
        super.onTrimMemory(level)
    }

    override fun onDestroy() {
        mKeyboardProviderPopup?.dismiss()
        super.onDestroy()
    }
}
