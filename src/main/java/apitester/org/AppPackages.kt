/*
 * Registers this app's native parts with React Native: one code editor view manager and one SSH
 * native module, each built with the React context passed in.
 */
package apitester.org

import apitester.org.codeeditor.CodeEditorManager
import apitester.org.ssh.SshManager

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class AppPackages : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<CodeEditorManager> =
        listOf(CodeEditorManager(reactContext))

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> =
        mutableListOf(SshManager(reactContext))
}
