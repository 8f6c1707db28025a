/*
 * Checks the launch path under Robolectric: once the main activity is built and its queued
 * background work and main-looper messages have run, the splash layout is gone and the login panel
 * is shown with its three entry views.
 */
package bridetix.osmanager;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Clears the account store, storage and sign-in, and installs a paused AsyncTask executor
        // that settle drains later and tearDown shuts down.
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.done();
    }

    @Test
    public void startShowsTheLoginPanelWithItsThreeWaysIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The switch from splash to login can depend on queued AsyncTask work and posted messages,
        // so both are run before the asserts.
        TestSupport.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutLogin).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutSplash).getVisibility());
        assertEquals(true, activity.findViewById(R.id.btnGoogleSign).isShown());
        assertEquals(true, activity.findViewById(R.id.fbloginButton).isShown());
        assertEquals(true, activity.findViewById(R.id.tvNologin).isShown());
    }
}
