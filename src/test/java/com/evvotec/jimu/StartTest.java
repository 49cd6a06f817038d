/*
 * Checks where the splash screen sends the user: with no saved login it lands on the account
 * check, and after a login through the screens it lands on home.
 */
package com.evvotec.jimu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.evvotec.jimu.ui.account.login.CheckAccountLoginActivity;
import com.evvotec.jimu.ui.home.HomeActivity;
import com.evvotec.jimu.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: SplashActivity under the real App, against the backend stand-in. The README's
 * start command runs {@link #start()}: it prints the screen the app lands on and writes
 * target/screenshots/start.png.
 */
public class StartTest extends AppTestCase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        // The splash starts the next screen itself; nextStarted waits for that intent, and follow
        // builds the screen from it.
        Activity landed = follow(nextStarted(launch(SplashActivity.class)));
        System.out.println("The app landed on " + landed.getClass().getName()
                + "; screenshot: " + screenshot(landed, "start"));
        assertEquals(CheckAccountLoginActivity.class, landed.getClass());
    }

    @Test
    public void startWithSavedLoginOpensHome() {
        // Logging in first leaves a saved session for the second splash launch to find.
        assertEquals(HomeActivity.class, loginAs("13800000002", "123456").getClass());
        Activity landed = follow(nextStarted(launch(SplashActivity.class)));
        assertEquals(HomeActivity.class, landed.getClass());
    }
}
