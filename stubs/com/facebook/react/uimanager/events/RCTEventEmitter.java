// Stand-in for React Native's RCTEventEmitter (see README: stubs/com/facebook/react).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/** The JavaScript module that takes view events. */
public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
