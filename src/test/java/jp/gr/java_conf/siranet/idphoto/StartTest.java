/*
 * Launches MainActivity through AppHost under Robolectric, then checks that currentGamen is 1 and
 * that two views, looked up by fixed resource ids, are visible; AppHost.endProcess runs after each
 * test.
 */
package jp.gr.java_conf.siranet.idphoto;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void endProcess() {
        AppHost.endProcess();
    }

    @Test
    public void launcherShowsScreenOne() {
        MainActivity activity = AppHost.launch().get();
        assertEquals(1, activity.currentGamen);
        assertEquals(View.VISIBLE, activity.findViewById(2131230864).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(2131230851).getVisibility());
    }
}
