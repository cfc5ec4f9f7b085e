package com.bellatia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bellatia.account.RoleActivity;
import com.bellatia.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    /** The README's Run command: the launcher's activity, with nobody signed in, reaches RoleActivity. */
    @Test
    public void launcherWithNoSessionOpensRoleChoice() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity reached = follow(splash, RoleActivity.class);
        System.out.println("Screen reached: " + reached.getLocalClassName());
    }
}
