/*
 * Gives React Native one native module, built on the given application context, and no view
 * managers; the test finds that module by the name RNDobby.
 */
package com.reactlibrary;

import com.facebook.react.*;
import com.facebook.react.bridge.*;
import com.facebook.react.uimanager.*;

import java.util.*;

public class RNDobbyPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return List.of(new RNDobbyModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return List.of();
    }
}
