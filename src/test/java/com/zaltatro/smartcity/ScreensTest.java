/*
 * Checks under Robolectric that the main screen's about entry starts AboutActivity, and that the
 * About screen shows version 1.0, opens the privacy dialog with exactly the shared text and closes
 * on back; packageName is called directly with the application.
 */
package com.zaltatro.smartcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.zaltatro.smartcity.fragment.my.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** The main screen's 关于我们 entry and the About screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void mainScreenOpensAbout() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.about).performClick();
        // getNextStartedActivity reads the intent Robolectric recorded, so nothing is actually
        // launched.
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndPolicyAndGoesBack() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.privacyAgreement).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Unlike the login dialog, which only has to end with this text, here the whole message
        // must equal it.
        assertEquals(MyApplication.privacyText, shadowOf(dialog).getMessage().toString());
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void packageNameGivesVersionAndPackage() {
        // A static helper given the application context; its map has the keys version and
        // packageName.
        Map<String, String> map = AboutActivity.packageName(RuntimeEnvironment.getApplication());
        assertEquals("1.0", map.get("version"));
        assertEquals("com.zaltatro.smartcity", map.get("packageName"));
    }
}
