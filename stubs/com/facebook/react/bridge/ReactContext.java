// Stand-in for React Native's ReactContext (see README: stubs/com/facebook/react). Its
// JavaScript side prints and keeps every call that reaches it through getJSModule.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {
    /** A call that reached the JavaScript side, such as "RCTDeviceEventEmitter.emit". */
    public record JsCall(String method, List<Object> args) {
    }

    /** Every call that reached the JavaScript side, in order. */
    public static final List<JsCall> JS_CALLS = Collections.synchronizedList(new ArrayList<>());

    public final List<NativeModule> nativeModules;

    public ReactContext(Context base) {
        this(base, new ArrayList<>());
    }

    protected ReactContext(Context base, List<NativeModule> nativeModules) {
        super(base);
        this.nativeModules = nativeModules;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
            (proxy, method, args) -> {
                JsCall call = new JsCall(jsInterface.getSimpleName() + "." + method.getName(),
                    args == null ? List.of() : Arrays.asList(args));
                System.out.println("JS <- " + call.method() + " " + call.args());
                JS_CALLS.add(call);
                return null;
            }));
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : nativeModules) {
            if (moduleInterface.isInstance(module)) return moduleInterface.cast(module);
        }
        return null;
    }
}
