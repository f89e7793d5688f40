// Stand-in for React Native's ReactInstanceManager and its UI manager (see README:
// stubs/com/facebook/react). It builds one ReactApplicationContext with the packages' modules
// and view managers, on the main looper after it is asked, as React Native does in the
// background; it makes views by their manager's name, applies their props and drops them.
package com.facebook.react;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final List<ReactInstanceEventListener> mListeners = new ArrayList<>();
    private final Map<String, SimpleViewManager<View>> mViewManagers = new HashMap<>();
    private final Map<Integer, View> mViews = new HashMap<>();
    private ReactApplicationContext mCurrentReactContext;
    private boolean mCreating;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    public void createReactContextInBackground() {
        if (mCreating) return;
        mCreating = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            ReactApplicationContext context = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : mPackages) {
                context.nativeModules.addAll(reactPackage.createNativeModules(context));
                for (SimpleViewManager<?> manager : reactPackage.createViewManagers(context)) {
                    mViewManagers.put(manager.getName(), (SimpleViewManager<View>) manager);
                }
            }
            mCurrentReactContext = context;
            for (ReactInstanceEventListener listener : new ArrayList<>(mListeners)) {
                listener.onReactContextInitialized(context);
            }
        });
    }

    /** Makes a view with the manager named className and gives it the tag as its id. */
    public View createView(int tag, String className, Map<String, Object> props) {
        SimpleViewManager<View> manager = mViewManagers.get(className);
        if (manager == null) throw new IllegalArgumentException("No view manager named " + className);
        View view = manager.createViewInstance(new ThemedReactContext(mCurrentReactContext, mCurrentReactContext));
        view.setId(tag);
        mViews.put(tag, view);
        updateView(tag, className, props);
        return view;
    }

    public void updateView(int tag, String className, Map<String, Object> props) {
        mViewManagers.get(className).updateProperties(mViews.get(tag), props);
    }

    public void dropView(int tag, String className) {
        mViewManagers.get(className).onDropViewInstance(mViews.remove(tag));
    }
}
