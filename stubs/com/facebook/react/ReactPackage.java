// Stand-in for React Native's ReactPackage (see README: stubs/com/facebook/react).
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    /**
     * This is typed to SimpleViewManager here, while React Native declares List<ViewManager>.
     */
    List<? extends SimpleViewManager<?>> createViewManagers(ReactApplicationContext reactContext);
}
