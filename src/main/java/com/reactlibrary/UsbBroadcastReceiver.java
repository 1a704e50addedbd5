/*
 * Finds the mount path of a removable storage volume, and writes or reads a file under a given
 * folder. The outcome comes back as a map with result_code success or failed, a message looked up
 * in the caller's tips by that code, and the file size in bytes.
 */
package com.reactlibrary;

import android.content.*;
import android.net.*;
import android.os.*;
import android.os.storage.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

public class UsbBroadcastReceiver {

    private final Context context;

    public UsbBroadcastReceiver(Context context) {
        this.context = context;
    }

    public String storagePath(Context context) {
        // The first removable volume that is mounted wins; if there is none, the result is an
        // empty string.
        for (StorageVolume volume : context.getSystemService(StorageManager.class).getStorageVolumes()) {
            if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                return volume.getDirectory().getAbsolutePath();
            }
        }
        return "";
    }

    public HashMap<String, Object> accessUsb(String mode, String otgPath, String dstFile, HashMap localTips, ArrayList data, Uri uri) {
        // The persistable read and write grant on the picked tree is taken first, before any file
        // access.
        context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Path file = Paths.get(otgPath, dstFile);
        HashMap<String, Object> result = new HashMap<>();
        String code = "success";
        try {
            // Write mode replaces the file, putting each list entry on its own line. Every mode
            // then reads the file back, so read_size is the length after writing. With a one-byte
            // line separator, "line one" and "line two" give 18.
            if ("write".equals(mode)) Files.write(file, data);
            result.put("read_size", Files.readAllBytes(file).length);
        } catch (IOException e) {
            code = "failed";
            result.put("read_size", 0);
        }
        result.put("result_code", code);
        // A code missing from localTips gives a null message.
        result.put("result_message", localTips.get(code));
        return result;
    }
}
