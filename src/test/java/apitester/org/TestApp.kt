/*
 * Shared helpers for the Robolectric tests. They start the app the way the manifest launches it,
 * reach its one ReactInstanceManager, and read emitted device events from the stub's call log.
 * They also poll for conditions that are met on other threads or in posted main-looper work.
 */
package apitester.org

import android.content.Intent
import android.os.Looper
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Launches the manifest's launcher activity of the manifest's application, as Android does. */
fun startApp(extra: Intent.() -> Unit = {}): ActivityController<MainActivity> {
    // Clearing the static log keeps calls from earlier tests out of this test's events.
    ReactContext.JS_CALLS.clear()
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.apply(extra)
    @Suppress("UNCHECKED_CAST")
    val activity = Class.forName(launch.component!!.className) as Class<MainActivity>
    return Robolectric.buildActivity(activity, launch).setup()
}

val reactInstanceManager: ReactInstanceManager
    get() = (RuntimeEnvironment.getApplication() as MainApplication).reactNativeHost.reactInstanceManager

/** The data of each device event of that name that reached the JavaScript side. */
fun events(name: String): List<Any?> = synchronized(ReactContext.JS_CALLS) {
    ReactContext.JS_CALLS.filter { it.method == "RCTDeviceEventEmitter.emit" && it.args[0] == name }.map { it.args[1] }
}

fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        // Idling runs posted main-looper work, such as the stub's context creation, between
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
