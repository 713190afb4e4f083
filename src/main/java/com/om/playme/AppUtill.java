package com.om.playme;

import android.content.Context;

/**
 * Small helpers shared by the screens.
 */
public class AppUtill {

    /**
     * The status bar's height in pixels, from the platform's status_bar_height dimen; 0 when the
     * platform has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
