package com.obmetra.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void withNoSavedLoginTheSplashLeadsToSignup() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
    }
}
