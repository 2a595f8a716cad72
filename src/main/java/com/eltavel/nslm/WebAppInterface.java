/*
 * Exposes methods that JavaScript in a WebView can call. Each one forwards to the hosting
 * activity's login, payment, player-data or exit handling, opens a URL, clears the web cache, or
 * shows an alert. All calls share one activity reference, set once by the constructor.
 */
package com.eltavel.nslm;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.hb.dialog.myDialog.MyAlertDialog;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

class WebAppInterface {
    private MainActivity mMainActivity;

    /**
     * Instantiate the interface and set the context
     */
    public WebAppInterface(BaseMainActivity mainActivity) {
        // The cast requires the passed activity to actually be a MainActivity, otherwise
        // construction throws ClassCastException.
        mMainActivity = (MainActivity) mainActivity;
    }

    /**
     * 去支付
     */
    @JavascriptInterface
    public void toPay(final String jsonStr) {
        // JavascriptInterface methods are invoked on a WebView background thread, so the payment
        // call is posted to the UI thread.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.pay(jsonStr);
            }
        });
    }


    @JavascriptInterface
    public void onPaySuccess(String payJson) {
        if (payJson != null && payJson.equals("")) {

        }
    }


    /**
     * 登录
     */
    @JavascriptInterface
    public void toLogin() {
        // Unlike toPay, this and the following forwarding calls run directly on the WebView's
        // JavaScript thread.
        mMainActivity.sdkLogin();
    }

    /**
     * 刷新
     */
    @JavascriptInterface
    public void toRefush() {
        mMainActivity.login();
    }

    /**
     * 退出游戏
     */
    @JavascriptInterface
    public void toExit() {
        mMainActivity.exit();
    }

    /**
     * 登出
     */
    @JavascriptInterface
    public void toLoginOut() {
        mMainActivity.loginOut();
    }

    /**
     * 上报用户信息
     */
    @JavascriptInterface
    public void toReport(String jsonStr) {
        mMainActivity.sdkUploadPlayerInfo(jsonStr);
    }

    /**
     * 刷新游戏数据
     */
    @JavascriptInterface
    public void toFlushData(String jsonStr) {
        mMainActivity.savePlayerData(jsonStr);
    }

    @JavascriptInterface
    public void toReLogin() {
        mMainActivity.sdkReLogin();
    }

    @JavascriptInterface
    public void toOpenUrl(String url) {
        Intent intent = new Intent();
        // ACTION_VIEW with the BROWSABLE category hands the URL to an outside app such as a
        // browser.
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        // Throws ActivityNotFoundException if no installed app can handle the URL.
        mMainActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void toClearnCache() {
        // Clears the cache held by the library's shared interceptor instance.
        WebViewCacheInterceptorInst.getInstance().clearCache();
    }

    @JavascriptInterface
    public void toAlert(String alertMsg) {
        // Touching outside the dialog does not dismiss it.
        new MyAlertDialog(mMainActivity)
                .builder()
                .setCanceledOnTouchOutside(false)
                .setTitle("提示")
                .setMsg(alertMsg)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    @JavascriptInterface
    public void onEnterGameHome() {
    }

}
