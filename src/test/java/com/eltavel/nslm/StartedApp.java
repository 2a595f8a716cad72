package com.eltavel.nslm;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.flamingo.sdk.access.GPApiFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as its host does (App, then MainActivity) and finds the page's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedApp {
    protected static final String SHOW = "执行MainActive .login webView Set url=";
    protected MainActivity activity;
    protected WebView page;
    protected WebAppInterface bridge;

    @Before
    public void start() {
        // a new process starts signed out
        UserData.getInstance().token = "";
        activity = Robolectric.setupActivity(MainActivity.class);
        page = (WebView) activity.mWebView.getView();
        bridge = (WebAppInterface) shadowOf(page).getJavascriptInterface("byhsdk");
    }

    @After
    public void resetAnswers() {
        GPApiFactory.setAnswersForTest(0, 1000);
    }

    protected String lastUrl() {
        return shadowOf(page).getLastLoadedUrl();
    }

    /** The app's log of messages under the tag LogUtils writes to, in order. */
    protected List<String> logged() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("nslm")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
