package com.bellatia;

import com.bellatia.account.RoleActivity;
import com.bellatia.splash.SplashActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void splashWithNoSessionOpensRoleChoice() {
        SplashActivity splash = open(SplashActivity.class);
        follow(splash, RoleActivity.class);
    }
}
