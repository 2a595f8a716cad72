// Replaces the interface of the same name from the CacheWebView library (ren.yale.android.cachewebviewlib),
// which no registry serves: written from this app's callers.
package ren.yale.android.cachewebviewlib;

/**
 * Decides, URL by URL, whether the cache may handle a request.
 */
public interface ResourceInterceptor {
    boolean interceptor(String url);
}
