package com.obralia.assetsecure.constants;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps the application context for code that runs outside a screen, such
 * as the OTP screen's SMS receiver registration.
 */
public class App_cte extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
