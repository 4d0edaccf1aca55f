/*
 * Checks that a new install, launched past the splash screen by Start.launch, lands on
 * LanguageActivity offering both languages; the screen text is the assertion message, so a failure
 * shows the screen.
 */
package com.pritafen.app;

import android.app.Activity;

import com.pritafen.app.view.activities.LanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newInstallStartsAtLanguageChoice() throws Exception {
        Activity shown = Start.launch();
        String screen = Start.screen(shown);
        assertTrue(screen, shown instanceof LanguageActivity);
        assertTrue(screen, screen.contains("English") && screen.contains("Bahasa Indonesia"));
    }
}
