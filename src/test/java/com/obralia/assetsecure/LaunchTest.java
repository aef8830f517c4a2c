package com.obralia.assetsecure;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.obralia.assetsecure.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallGoesToLogin() throws Exception {
        Phone.launch();
        LoginActivity login = Phone.follow(LoginActivity.class, 10000);
        assertEquals("QUICK REPO", ((android.widget.TextView) login.findViewById(R.id.quick_button)).getText().toString());
    }

    @Test
    public void loggedInGoesHome() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isLogin", true).apply();
        Phone.launch();
        Phone.follow(HomeActivity.class, 10000);
    }
}
