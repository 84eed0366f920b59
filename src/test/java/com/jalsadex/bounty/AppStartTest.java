/*
 * Starts the app from the manifest's launcher intent and checks that the first screen is
 * SplashActivity with its join and log-in buttons visible. Its visible texts are printed and a PNG
 * of it is saved under target, so each run leaves a record of what the user saw.
 */
package com.jalsadex.bounty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jalsadex.bounty.activity.SplashActivity;

import org.junit.Test;

import java.io.File;
import java.util.List;

/** The start: the launcher screen as the app shows it; also the README's start command. */
public class AppStartTest extends AppTestBase {
    @Test
    public void launcherShowsSplashWithJoinAndLogIn() throws Exception {
        Activity splash = launchApp();
        assertTrue(splash instanceof SplashActivity);
        List<String> texts = texts(splash.getWindow().getDecorView());
        System.out.println("Screen texts: " + texts);
        File png = savePicture(splash, "target/screen.png");
        System.out.println("Screen picture: " + png.getAbsolutePath());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_join).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_login).getVisibility());
    }
}
