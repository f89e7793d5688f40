// Stand-in for React Native's ReactApplication (see README: stubs/com/facebook/react).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
