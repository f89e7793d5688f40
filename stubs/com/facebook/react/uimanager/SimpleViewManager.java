// Stand-in for React Native's SimpleViewManager (see README: stubs/com/facebook/react): props
// reach the view through the manager's @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class SimpleViewManager<T extends View> {
    public abstract String getName();

    public abstract T createViewInstance(ThemedReactContext reactContext);

    public void onDropViewInstance(T view) {
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public void updateProperties(T view, Map<String, Object> props) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !props.containsKey(prop.name())) continue;
            try {
                // Null goes to the setter as sent, while React Native gives a primitive prop its
                // @ReactProp default for null.
                method.invoke(this, view, props.get(prop.name()));
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
