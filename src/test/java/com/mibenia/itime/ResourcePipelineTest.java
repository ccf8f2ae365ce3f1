package com.mibenia.itime;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources that aapt2 linked keep the ids that the code holds as numbers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {
    @Test
    public void pinnedStringIdResolvesToItsResource() {
        Application application = RuntimeEnvironment.getApplication();
        assertEquals("app_name", application.getResources().getResourceEntryName(app.res.StringIds.app_name));
    }
}
