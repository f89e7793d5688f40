/*
 * Checks that launching through the manifest starts MainApplication and runs the JavaScript app
 * registered as apitester with fabric off. It also checks that AppPackages supplies both the
 * SSHClientManager module and the RCTDroidCodeEditor view manager.
 */
package apitester.org

import apitester.org.codeeditor.CodeEditorWrapper
import apitester.org.ssh.SshManager
import com.facebook.react.bridge.ReactContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherActivityRunsTheAppWithAppPackages() {
        val activity = startApp().get()
        assertTrue(activity.application is MainApplication)

        // single() also fails if runApplication was called more than once.
        val run = ReactContext.JS_CALLS.single { it.method == "AppRegistry.runApplication" }
        assertEquals("apitester", run.args[0])
        assertEquals(false, (run.args[1] as Map<*, *>)["fabric"])

        val context = reactInstanceManager.currentReactContext!!
        assertEquals("SSHClientManager", context.getNativeModule(SshManager::class.java)!!.name)
        assertTrue(reactInstanceManager.createView(1, "RCTDroidCodeEditor", mapOf()) is CodeEditorWrapper)
    }
}
