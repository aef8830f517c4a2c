package com.obralia.assetsecure.utils;

import android.os.Build;

import java.io.File;

/**
 * Signs of a rooted device: a test-keys build, or an su binary or Superuser app in the usual
 * places.
 */
public class RootUtils {
    private static final String[] ROOT_FILES = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : ROOT_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
