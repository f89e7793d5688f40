// Stand-in for React Native's Arguments (see README: stubs/com/facebook/react).
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }
}
