/*
 * Starts three activities under Robolectric through their launch lifecycle and checks that each
 * put a view into the window's content frame; an exception thrown during start-up also fails the
 * test.
 */
package com.dorrivik.rentfriendteam;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens that nothing in the app starts open as Android would start them. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    /**
     * setup() runs create, start and resume and makes the window visible; android.R.id.content
     * gets a first child only after the activity has set a layout, so a null child fails the test.
     */
    private static void assertShowsLayout(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(content.getChildAt(0));
    }

    @Test
    public void addBankCardShowsItsLayout() {
        assertShowsLayout(AddBankCardActivity.class);
    }

    @Test
    public void instantMessageShowsItsLayout() {
        assertShowsLayout(InstantMessagActivity.class);
    }

    @Test
    public void hirerInfoShowsItsLayout() {
        assertShowsLayout(HirerInfoActivity.class);
    }
}
