// Stand-in for React Native's DeviceEventManagerModule (see README: stubs/com/facebook/react).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** The JavaScript module that takes device events. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
