/*
 * Reports the default display's size and system bar facts. Sizes come from the real display size,
 * which includes system decorations. Bar heights are read from platform dimension resources by
 * name.
 */
package com.reactlibrary;

import android.content.*;
import android.graphics.*;
import android.os.*;
import android.provider.*;
import android.view.*;

public class DobbyScreen {

    private final Context context;
    private final Display display;

    public DobbyScreen(Context context) {
        this.context = context;
        display = context.getSystemService(WindowManager.class).getDefaultDisplay();
    }

    private Point realSize() {
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }

    private static int dimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // Identifiers are positive when the resource exists, so a missing dimension reports a
        // height of 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public int getScreenW() {
        return realSize().x;
    }

    public int getScreenH() {
        return realSize().y;
    }

    public boolean isAllScreen() {
        Point size = realSize();
        // The display counts as all-screen when its long side is at least 1.97 times its short
        // side: 1080x2160 (2.0) passes, while 1080x1920 (about 1.78) does not.
        return Math.max(size.x, size.y) >= 1.97 * Math.min(size.x, size.y);
    }

    public boolean checkFullScreen() {
        return isAllScreen();
    }

    public int getStatusBarHeight(Context context) {
        return dimension(context, "status_bar_height");
    }

    public int getNavigationBarHeight() {
        return dimension(context, "navigation_bar_height");
    }

    public boolean isHasNavigationBar() {
        Point app = new Point();
        display.getSize(app);
        // The app area leaves out a visible navigation bar, so a size that differs from the real
        // size means a bar is shown.
        return !realSize().equals(app);
    }

    public boolean isNavigationBarExist() {
        // An absent setting reads as 0, which reports the bar as present.
        return Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_enabled", 0) == 0;
    }

    public boolean isXiaoMi(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
