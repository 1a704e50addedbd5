// React Native stand-in.
package com.facebook.react.bridge;

public class Arguments {
    /**
     * Returns a plain in-memory map, unlike React Native's native-backed one.
     */
    public static WritableMap createMap() {
        return new WritableMap();
    }
}
