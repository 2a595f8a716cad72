/*
 * Checks what the started activity does: the order of pages and SDK login at startup, its window
 * flags, immersive mode returning after the system bars show, escaping in JavaScript calls, page
 * reload, and the alert and restart dialogs. Each test begins from StartedApp, which clears the
 * token and starts the activity.
 */
package com.eltavel.nslm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class MainActivityTest extends StartedApp {
    /**
     * Immersive full-screen bits; checks are masked with these, so other visibility bits the
     * activity sets don't matter.
     */
    private static final int HIDDEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void startShowsLogoutPageThenGamePageAfterSdkLogin() {
        List<String> log = logged();
        // The sign-out page must be logged as shown before the SDK reports a successful login.
        int first = log.indexOf(SHOW + "http://localhost:8080/game/login.html?version=1.0.2");
        assertTrue(first >= 0 && first < log.indexOf("登录回调:登录成功"));
        UserData data = UserData.getInstance();
        assertFalse(data.token.isEmpty());
        // uname and sdkChannel are both "standin" because GPApiFactory's API returns that as its
        // uin and channel name.
        assertEquals("http://localhost:8080/game/index.html?version=1.0.2&uname=standin&token=" + data.token
                + "&sdkChannel=standin", lastUrl());
    }

    @Test
    public void fullScreenIsRestoredOnFocusOnlyAfterBarsShow() {
        View decor = activity.getWindow().getDecorView();
        assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attributes.layoutInDisplayCutoutMode);

        decor.setSystemUiVisibility(0);
        // A change reporting the navigation bar hidden does not arm a restore, so focus leaves
        // visibility at 0.
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        activity.onWindowFocusChanged(true);
        assertEquals(0, decor.getSystemUiVisibility());

        // A change to 0 reports the bars shown, so the next focus gain hides them again.
        decor.dispatchSystemUiVisibilityChanged(0);
        activity.onWindowFocusChanged(true);
        assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);
    }

    @Test
    public void callJsEscapesMethodAndParams() {
        activity.callJs("on'Pay", "{\"a\":\"x\\y\nz\"}");
        // Worked case: on'Pay becomes on\'Pay, the backslash in x\y is doubled and the newline
        // becomes \n, all inside single quotes.
        assertEquals("javascript:androidCallJsMethod('on\\'Pay','{\"a\":\"x\\\\y\\nz\"}')",
                shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void toRefushLoadsTheCurrentPageAgain() {
        String gamePage = lastUrl();
        // A blank page first, so the reload shows up as a return to the game URL.
        page.loadUrl("about:blank");
        bridge.toRefush();
        assertEquals(gamePage, lastUrl());
    }

    @Test
    public void toAlertShowsTheMessageUntilOk() {
        bridge.toAlert("网络异常");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("网络异常", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's dismissal is posted to the main looper, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertReStartRelaunchesInANewTask() {
        activity.alertReStart("初始化回调:游戏需要更新");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重启", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Restarting starts MainActivity in a new task and then kills this process.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
