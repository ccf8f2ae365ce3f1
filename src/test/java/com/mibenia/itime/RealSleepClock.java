package com.mibenia.itime;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Test helper: SystemClock.sleep also lets real time pass, as on a device. The database stamps
 * new rows with the wall-clock millisecond after SystemClock.sleep(1), so two rows written one
 * after the other only get distinct ids when that sleep is real.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        ShadowPausedSystemClock.sleep(millis);
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
