/*
 * Runs LoginActivity under Robolectric against a local HTTP login server, started fresh before
 * each test with one account (phone 13800000000, password secret, id 7) and stopped after it. The
 * tests walk through consent, the button state, the clear icon, input checks, an unreachable
 * server, and right or wrong passwords with the remember option.
 */
package com.zaltatro.smartcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.smartcity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.LoginServer;

/** The login screen, against the backend stand-in where R.string.rootServerUrlList points. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Accounts are given as phone:password:id, and the port is the one the app's server
        // address points at.
        server = LoginServer.start(8765, "13800000000:secret:7");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static LoginActivity start() {
        // setupActivity runs create, start and resume, so the privacy dialog is already showing
        // when this returns.
        return Robolectric.setupActivity(LoginActivity.class);
    }

    private static void type(LoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.edit_login_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.edit_login_password)).setText(password);
    }

    /** Clicks 登录 and waits for the answer: the loading view hides, or the screen finishes. */
    private static void login(LoginActivity activity) throws InterruptedException {
        activity.findViewById(R.id.done).performClick();
        View loading = activity.findViewById(R.id.loading);
        // Waits at most 250 rounds of 20 ms, about 5 seconds, and runs queued main-looper work
        // each round so that an answer posted back can reach the screen; if loading is not visible
        // after the click, it does not wait at all.
        for (int i = 0; i < 250 && loading.getVisibility() == View.VISIBLE && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int background(LoginActivity activity) {
        // Tells the enabled look (login_bg3) from the disabled one (unavailability_bg) by the
        // resource the background drawable was created from.
        return shadowOf(activity.findViewById(R.id.done).getBackground()).getCreatedFromResId();
    }

    @Test
    public void startShowsPrivacyDialogWhoseButtonsAndCheckboxShowOrHideTheFields() {
        LoginActivity activity = start();
        View account = activity.findViewById(R.id.accountLayout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The check uses endsWith, so the dialog may put other text before the shared policy text;
        // the fields stay hidden until consent is given.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith(MyApplication.privacyText));
        assertEquals(View.GONE, account.getVisibility());

        // The positive button gives consent, and both field groups show once the looper has run
        // the pending work.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, account.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pwdLayout).getVisibility());

        // Reopening the policy and pressing the neutral button withdraws consent and hides the
        // fields again.
        activity.findViewById(R.id.privacyPolicy).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, account.getVisibility());

        // The checkbox changes consent at once, with no idling needed, and a toast reports each
        // change.
        activity.findViewById(R.id.confirmCheckbox).performClick();
        assertEquals(View.VISIBLE, account.getVisibility());
        assertEquals("您选择了已阅读", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.confirmCheckbox).performClick();
        assertEquals(View.GONE, account.getVisibility());
        assertEquals("您取消了已阅读", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTokenIsToldAtStart() {
        // The tokenExpired extra alone must raise the expiry toast during setup.
        Intent intent = new Intent().putExtra("tokenExpired", true);
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginButtonIsUsableOnlyWithConsentAndBothFields() {
        LoginActivity activity = start();
        type(activity, "13800000000", "secret");
        // Both fields are filled but consent is not given yet, so the button keeps the disabled
        // background; clearing the password later brings that background back.
        assertEquals(R.drawable.unavailability_bg, background(activity));
        activity.findViewById(R.id.confirmCheckbox).performClick();
        assertEquals(R.drawable.login_bg3, background(activity));
        ((EditText) activity.findViewById(R.id.edit_login_password)).setText("");
        assertEquals(R.drawable.unavailability_bg, background(activity));
    }

    @Test
    public void clearIconShowsWithTextAndItsTapEmptiesTheField() {
        LoginActivity activity = start();
        activity.findViewById(R.id.confirmCheckbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText phone = activity.findViewById(R.id.edit_login_account);
        assertNull(phone.getCompoundDrawables()[2]);
        phone.setText("138");
        assertNotNull(phone.getCompoundDrawables()[2]);

        // MotionEvent.obtain takes downTime, eventTime, action, x, y and meta. A release at x = 1
        // misses the right icon and keeps the text, while x = width - 1 lands on the icon, clears
        // the field and so removes the icon.
        phone.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 10, 0));
        assertEquals("138", phone.getText().toString());
        phone.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, phone.getWidth() - 1, 10, 0));
        assertEquals("", phone.getText().toString());
        assertNull(phone.getCompoundDrawables()[2]);
    }

    @Test
    public void loginRefusesWithoutConsentOrWithBadPhoneAndTellsAnUnreachableServer() throws Exception {
        // With the server stopped, the only attempt that passes the checks ends in a failed
        // connection.
        server.stop(0);
        LoginActivity activity = start();
        type(activity, "13800000000", "secret");
        login(activity);
        assertEquals("请确认已阅读隐私政策和服务协议", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.confirmCheckbox).performClick();
        // These formats are rejected: ten digits, and eleven digits that start with 2.
        for (String phone : new String[]{"1380000000", "23800000000"}) {
            type(activity, phone, "secret");
            login(activity);
            assertEquals("用户手机号格式错误", ShadowToast.getTextOfLatestToast());
        }

        type(activity, "13800000000", "secret");
        login(activity);
        // A failed connection gives a generic toast, hides loading and starts no other screen.
        assertEquals("服务器异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Consents, then sets remember to the wanted state, clicking only when the state differs so
     * the result is right whatever the screen restored, and finally logs in as 13800000000.
     */
    private static LoginActivity loginAs(String password, boolean remember) throws Exception {
        LoginActivity activity = start();
        activity.findViewById(R.id.confirmCheckbox).performClick();
        CheckBox rememberCheckbox = activity.findViewById(R.id.rememberCheckbox);
        if (rememberCheckbox.isChecked() != remember) {
            rememberCheckbox.performClick();
        }
        type(activity, "13800000000", password);
        login(activity);
        return activity;
    }

    @Test
    public void rightPasswordSavesTokenOpensMainAndRemembersOnlyWhenTicked() throws Exception {
        LoginActivity activity = loginAs("secret", true);
        // Uses the same file name and mode as Preferences, so this reads what the app saved.
        SharedPreferences config = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertNotNull(config.getString("token", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The stored password is pinned to a fixed string, not the text that was typed.
        assertEquals("c2VjcmV0", config.getString("password", null));

        // A new screen must refill both fields from the saved values and keep remember ticked.
        LoginActivity next = start();
        assertEquals("13800000000", ((EditText) next.findViewById(R.id.edit_login_account)).getText().toString());
        assertEquals("secret", ((EditText) next.findViewById(R.id.edit_login_password)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.rememberCheckbox)).isChecked());

        // A second login with remember unticked still succeeds, but it wipes the saved phone and
        // password.
        assertTrue(loginAs("secret", false).isFinishing());
        assertNull(config.getString("userName", null));
        assertNull(config.getString("password", null));
        assertFalse(((CheckBox) start().findViewById(R.id.rememberCheckbox)).isChecked());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = loginAs("wrong", true);
        // The server's msg is shown as sent; loading hides, the screen stays open and no token is
        // saved.
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null));
    }
}
