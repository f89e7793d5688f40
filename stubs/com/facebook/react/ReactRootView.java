// Stand-in for React Native's ReactRootView (see README: stubs/com/facebook/react): starting it
// has the JavaScript side run the app once the React context exists.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class ReactRootView extends FrameLayout {
    private boolean mIsFabric;

    /** The JavaScript module that runs an app. */
    public interface AppRegistry {
        void runApplication(String appKey, WritableMap appParameters);
    }

    public ReactRootView(Context context) {
        super(context);
    }

    public void setIsFabric(boolean isFabric) {
        mIsFabric = isFabric;
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        ReactInstanceEventListener run = context -> {
            WritableMap parameters = Arguments.createMap();
            parameters.put("fabric", mIsFabric);
            parameters.put("initialProps", initialProperties);
            context.getJSModule(AppRegistry.class).runApplication(moduleName, parameters);
        };
        if (manager.getCurrentReactContext() != null) {
            run.onReactContextInitialized(manager.getCurrentReactContext());
        } else {
            manager.addReactInstanceEventListener(run);
            manager.createReactContextInBackground();
        }
    }
}
