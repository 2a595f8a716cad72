// Replaces the class of the same name from the CacheWebView library (ren.yale.android.cachewebviewlib),
// which no registry serves: written from this app's callers.
package ren.yale.android.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The file extensions whose resources are cached.
 */
public class CacheExtensionConfig {
    private final Set<String> extensions = new HashSet<>(Arrays.asList(
            "html", "htm", "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
            "ttf", "otf", "woff", "eot", "txt", "xml"));

    public void addExtension(String extension) {
        extensions.add(extension.toLowerCase(Locale.ROOT));
    }

    public void removeExtension(String extension) {
        extensions.remove(extension.toLowerCase(Locale.ROOT));
    }

    public boolean canCache(String extension) {
        return extensions.contains(extension.toLowerCase(Locale.ROOT));
    }
}
