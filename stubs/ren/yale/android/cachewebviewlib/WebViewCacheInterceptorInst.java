// Replaces the class of the same name from the CacheWebView library (ren.yale.android.cachewebviewlib),
// which no registry serves: written from this app's callers.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceResponse;

/**
 * The one process-wide cache interceptor.
 */
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor mInterceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        mInterceptor = builder.build();
    }

    public WebResourceResponse interceptRequest(String url) {
        return mInterceptor.interceptRequest(url);
    }

    public void loadUrl(String url, String userAgent) {
        mInterceptor.loadUrl(url, userAgent);
    }

    public void enableForce(boolean force) {
        mInterceptor.enableForce(force);
    }

    public void clearCache() {
        mInterceptor.clearCache();
    }
}
