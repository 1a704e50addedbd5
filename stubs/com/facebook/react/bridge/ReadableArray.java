// React Native stand-in.
package com.facebook.react.bridge;

import java.util.*;

public class ReadableArray extends ArrayList<Object> {
    /**
     * Returns itself, not a new list as React Native does.
     */
    public ArrayList<Object> toArrayList() {
        return this;
    }
}
