/*
 * Holds one ReactNativeHost for the application's lifetime, with AppPackages as its only package,
 * and hands it out as ReactApplication requires.
 */
package apitester.org

import android.app.Application

import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

class MainApplication : Application(), ReactApplication {
    private val host = object : ReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> = listOf(AppPackages())
    }

    override fun getReactNativeHost(): ReactNativeHost = host
}
