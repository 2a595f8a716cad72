// Replaces the class of the same name from the CacheWebView library (ren.yale.android.cachewebviewlib),
// which no registry serves: written from this app's callers. OkHttp does the fetching and the disk cache.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * Serves a page's static resources from the app's assets or from a disk cache, fetching each
 * one from the network the first time.
 */
public class WebViewCacheInterceptor {
    private static final String TAG = "CacheWebView";
    private final Context mContext;
    private final Cache mCache;
    private final OkHttpClient mClient;
    private final CacheExtensionConfig mExtensionConfig;
    private final List<String> mAssetsDirs;
    private final boolean mDebug;
    private final ResourceInterceptor mResourceInterceptor;
    private boolean mForce = true;
    private String mReferer;
    private String mUserAgent;

    private WebViewCacheInterceptor(Builder builder) {
        mContext = builder.mContext.getApplicationContext();
        mExtensionConfig = builder.mExtensionConfig;
        mAssetsDirs = builder.mAssetsDirs;
        mDebug = builder.mDebug;
        mResourceInterceptor = builder.mResourceInterceptor;
        mCache = new Cache(builder.mCachePath, builder.mCacheSize);
        mClient = new OkHttpClient.Builder()
                .cache(mCache)
                .connectTimeout(builder.mConnectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.mReadTimeout, TimeUnit.SECONDS)
                // keep every cacheable resource, whatever the server's cache headers say
                .addNetworkInterceptor(chain -> chain.proceed(chain.request()).newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "max-age=" + TimeUnit.DAYS.toSeconds(365))
                        .build())
                .build();
    }

    public WebResourceResponse interceptRequest(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (!mForce || httpUrl == null
                || (mResourceInterceptor != null && !mResourceInterceptor.interceptor(url))) {
            return null;
        }
        List<String> segments = httpUrl.pathSegments();
        String name = segments.get(segments.size() - 1);
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1);
        if (!mExtensionConfig.canCache(extension)) {
            return null;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        for (String assetsDir : mAssetsDirs) {
            try {
                InputStream in = mContext.getAssets().open(assetsDir + httpUrl.encodedPath());
                log("assets " + url);
                return new WebResourceResponse(mimeType, null, in);
            } catch (IOException ignored) {
                // not in this directory: the next one, then the cache or the network
            }
        }
        Request.Builder request = new Request.Builder().url(httpUrl);
        if (mUserAgent != null) {
            request.header("User-Agent", mUserAgent);
        }
        if (mReferer != null) {
            request.header("Referer", mReferer);
        }
        try (Response response = mClient.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            log((response.networkResponse() == null ? "cache " : "network ") + url);
            MediaType type = response.body().contentType();
            Charset charset = type == null ? null : type.charset();
            return new WebResourceResponse(type == null ? mimeType : type.type() + "/" + type.subtype(),
                    charset == null ? null : charset.name(), new ByteArrayInputStream(response.body().bytes()));
        } catch (IOException e) {
            log("failed " + url + ": " + e);
            return null;
        }
    }

    public void loadUrl(String url, String userAgent) {
        mReferer = url;
        mUserAgent = userAgent;
    }

    public void enableForce(boolean force) {
        mForce = force;
    }

    public void clearCache() {
        try {
            mCache.evictAll();
        } catch (IOException e) {
            log("clear failed: " + e);
        }
    }

    private void log(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }

    public static class Builder {
        private final Context mContext;
        private File mCachePath;
        private long mCacheSize;
        private long mConnectTimeout;
        private long mReadTimeout;
        private CacheExtensionConfig mExtensionConfig;
        private final List<String> mAssetsDirs = new ArrayList<>();
        private boolean mDebug;
        private ResourceInterceptor mResourceInterceptor;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCachePath(File cachePath) {
            mCachePath = cachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            mCacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            mConnectTimeout = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            mReadTimeout = seconds;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            mExtensionConfig = config;
            return this;
        }

        /** Each call adds a directory; they are searched in the order given. */
        public Builder setAssetsDir(String assetsDir) {
            mAssetsDirs.add(assetsDir);
            return this;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setResourceInterceptor(ResourceInterceptor resourceInterceptor) {
            mResourceInterceptor = resourceInterceptor;
            return this;
        }

        WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
