/*
 * Receives a link outcome; the map holds mac and ip on success and is null otherwise.
 */
package com.reactlibrary;

import java.util.*;
import javax.annotation.*;

public interface DobbyHFManagerListener {
    void onStartSmartLink(@Nonnull String result, Map<String, String> resultList);
}
