/*
 * Drives the page bridge's channel calls through GPApiFactory's API and checks the toasts, log
 * lines, loaded URLs, dialogs and started intents that follow. GPApiFactory.setAnswersForTest
 * picks the init and pay answers a test needs. StartedApp restores init 0 and pay 1000 after each
 * test, so a test sees those values unless it changes them first.
 */
package com.eltavel.nslm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.flamingo.sdk.access.GPApiFactory;

import java.security.Permission;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChannelTest extends StartedApp {
    private static final String PAYMENT = "{\"mItemName\":\"元宝\",\"mPaymentDes\":\"60元宝\",\"mItemPrice\":6.0,"
            + "\"mItemOrigPrice\":6.0,\"mItemId\":\"1\",\"mItemCount\":1,\"mSerialNumber\":\"s1\",\"mReserved\":\"\","
            + "\"mPlayerId\":\"p1\",\"mPlayerNickName\":\"n\",\"mServerId\":\"1\",\"mServerName\":\"一服\",\"mRate\":10}";
    private static final String PLAYER = "{\"type\":1,\"mGameLevel\":\"%d\",\"mPlayerId\":\"p1\","
            + "\"mPlayerNickName\":\"n\",\"mServerId\":\"1\",\"mServerName\":\"一服\"}";

    @Test
    public void toPayToastsTheAnswerAndIgnoresNoData() {
        bridge.toPay(PAYMENT);
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
        // The pay answer starts at 1000, so the purchase above fails; an answer of 0 makes the
        // next one succeed.
        GPApiFactory.setAnswersForTest(0, 0);
        bridge.toPay(PAYMENT);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // An empty or "undefined" payload must show no toast, so the count below stays at the two
        // from the real purchases.
        bridge.toPay("");
        bridge.toPay("undefined");
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void toFlushDataKeepsTheLastAndReportsOnlyTheFirst() {
        bridge.toFlushData(String.format(PLAYER, 1));
        bridge.toFlushData(String.format(PLAYER, 2));
        assertEquals(String.format(PLAYER, 2), UserData.getInstance().playerData);
        // playerData keeps the latest JSON, but the upload callback is logged only once, so only
        // the first flush reaches the SDK.
        assertEquals(1, Collections.frequency(logged(), "上报数据回调:成功"));
    }

    @Test
    public void toLoginOutShowsLogoutPageThenGamePageWithANewToken() {
        String token = UserData.getInstance().token;
        // Index into the log taken before logout, so only lines written by toLoginOut are
        // searched.
        int before = logged().size();
        bridge.toLoginOut();
        List<String> log = logged().subList(before, logged().size());
        assertTrue(log.contains(SHOW + "http://localhost:8080/game/login.html?version=1.0.2"));
        // GPApiFactory's login makes a fresh UUID token each time, so a new login shows up as a
        // changed token.
        assertNotEquals(token, UserData.getInstance().token);
        assertTrue(lastUrl().contains("index.html?version=1.0.2&uname=standin&token=" + UserData.getInstance().token));
    }

    @Test
    public void toExitAndBackGoHomeAndEndTheProcess() {
        // Turns System.exit into a SecurityException, so the JVM keeps running and the test can
        // catch the exit; every other permission check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertExits(bridge::toExit);
            assertExits(() -> {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            });
        } finally {
            // Removed in finally, so later tests run without the exit trap.
            System.setSecurityManager(null);
        }
    }

    /**
     * Passes only if leave reaches System.exit after a home-screen intent has been started.
     */
    private void assertExits(Runnable leave) {
        try {
            leave.run();
            fail("the process goes on");
        } catch (SecurityException expected) {
            Intent home = shadowOf(activity).getNextStartedActivity();
            assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        }
    }

    @Test
    public void beforeTheSdkIsReadyThePageIsIgnoredAndBackFinishes() {
        // Only create() runs, not the rest of setupActivity; page calls are expected to be ignored
        // here, and back is expected to finish the activity rather than exit.
        MainActivity early = Robolectric.buildActivity(MainActivity.class).create().get();
        early.loginOut();
        early.pay(PAYMENT);
        early.sdkUploadPlayerInfo(String.format(PLAYER, 1));
        early.onBackPressed();
        assertTrue(early.isFinishing());
    }

    @Test
    public void failedInitAsksForRestartAndRefusesLogin() {
        // An init answer of 1 makes initialization fail: a dialog shows the init callback's
        // message, and a later login only logs a refusal.
        GPApiFactory.setAnswersForTest(1, 1000);
        MainActivity failed = Robolectric.setupActivity(MainActivity.class);
        assertEquals("初始化回调:初始化网络错误",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        failed.sdkLogin();
        assertEquals("请先初始化SDK", logged().get(logged().size() - 1));
    }

    @Test
    public void toOpenUrlStartsABrowser() {
        bridge.toOpenUrl("http://localhost:8080/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("http://localhost:8080/news"), intent.getData());
    }
}
