// Stand-in for React Native's ReactActivityDelegate (see README: stubs/com/facebook/react):
// onCreate loads the app into the root view that createRootView() gives.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    protected Context getContext() {
        return mActivity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        ReactRootView rootView = createRootView();
        rootView.startReactApplication(getReactInstanceManager(), mMainComponentName, savedInstanceState);
        mActivity.setContentView(rootView);
    }

    /**
     * This always returns false, so ReactActivity hands every intent to Activity; React Native's
     * delegate passes it to an existing instance manager and returns true.
     */
    public boolean onNewIntent(Intent intent) {
        return false;
    }
}
