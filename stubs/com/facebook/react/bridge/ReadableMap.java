// React Native stand-in.
package com.facebook.react.bridge;

import java.util.*;

public class ReadableMap extends HashMap<String, Object> {
    /**
     * Returns itself, not a new map as React Native does.
     */
    public HashMap<String, Object> toHashMap() {
        return this;
    }
}
