/*
 * X5 WebView for the game page that turns on JavaScript and hands each resource request to the
 * process-wide cache interceptor; when that interceptor answers null, the engine loads the
 * resource itself.
 */
package com.eltavel.nslm.x5;

import android.content.Context;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 游戏页面的X5 webview，资源请求交给缓存拦截处理
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, String url) {
        super(context);
        // 页面由login()加载，这里只做设置
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                android.webkit.WebResourceResponse response = WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
                if (response == null) {
                    return null;
                }
                // The interceptor answers with the platform android.webkit type, so its MIME type,
                // encoding and stream are copied into the X5 type this override must return.
                return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
            }
        });
    }
}
