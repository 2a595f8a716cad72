/*
 * Sets up one shared WebView cache interceptor when the process starts, before any activity
 * creates a web view. Cached files go to nslmCache under the app cache directory, which is capped
 * at 300 MiB, with 20-second connect and read timeouts. json, mp3, zzp, bin and woff2 are added to
 * the cached extensions, and html and php are removed. BaseMainActivity later reads this same
 * instance to switch caching off or clear it.
 */
package com.eltavel.nslm;

import android.app.Application;

import java.io.File;

import ren.yale.android.cachewebviewlib.ResourceInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class App extends Application {
    private static final String CACHE_NAME = "nslmCache";
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.log("执行App的onCreate");
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        //设置缓存文件名和大小与超时时间
        builder.setCachePath(new File(getCacheDir(), CACHE_NAME))
                .setCacheSize(300 * 1024 * 1024)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20);
        //设置缓存扩展名
        CacheExtensionConfig extensionConfig = new CacheExtensionConfig();
        extensionConfig.addExtension("json");
        extensionConfig.addExtension("mp3");
        extensionConfig.addExtension("zzp");
        extensionConfig.addExtension("bin");
        extensionConfig.addExtension("woff2");
        //移除缓存
        extensionConfig.removeExtension("html");
        extensionConfig.removeExtension("php");
        builder.setCacheExtensionConfig(extensionConfig);
        builder.setAssetsDir("static");
        builder.setAssetsDir("web");
        builder.setDebug(true);
        //所有资源都交给缓存拦截处理
        builder.setResourceInterceptor(new ResourceInterceptor(){
            @Override
            public boolean interceptor(String url) {
                // Returning true for every URL hands every web view request to the interceptor
                // configured here.
                return true;
            }
        });
        WebViewCacheInterceptorInst.getInstance().init(builder);
        LogUtils.log("App的初始化完成");
    }
}
