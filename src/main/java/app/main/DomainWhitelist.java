/*
 * Decides whether a URL's host is allowed by a list of entries: the static whitelist when it is
 * set, otherwise the list stored under WHITELIST_KEY through StorageUtil. Each entry is tried by
 * matchesHost, and the first match returns true. A missing list, a URL without a host or any
 * exception gives false, and every outcome is logged through WebViewService.logUtil.
 */
package app.main;

import android.net.Uri;

import com.bytedance.ttgame.framework.module.util.StorageUtil;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import timber.log.Timber;

public class DomainWhitelist {
    /**
     * When non-null, this list replaces the stored one entirely, so an empty list here allows
     * nothing even if storage holds entries.
     */
    public static List<String> whitelist;
    public static final String WHITELIST_KEY = "bridge_white_list";

    public static boolean isSafeDomain(String targetHost) {
        try {
            List<String> entries = null;
            if (null != whitelist) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < whitelist.size(); i++) {
                    sb.append(whitelist.get(i));
                }
                Timber.tag("gsdk_webview").d("getWhitelist is" + sb.toString());
                entries = whitelist;
            } else {
                entries = StorageUtil.getList(WHITELIST_KEY, SdkCoreData.getInstance().getAppContext());
            }
            if (null == entries) {
                WebViewService.logUtil.warn("isSafeDomain", "false");
                return false;
            } else {
                String host = Uri.parse(targetHost).getHost();
                if (host == null) {
                    WebViewService.logUtil.warn("isSafeDomain", "false");
                    return false;
                }
                for (int i = 0; i < entries.size(); i++) {
                    if (null != entries.get(i)) {
                        // an entry matches as a domain that the host equals or lies under, or, unless it is a plain
                        // domain name, as a pattern for the whole host
                        if (matchesHost(entries.get(i), host)) {
                            WebViewService.logUtil.warn("isSafeDomain", "true");
                            return true;
                        }
                    }

                }
            }
        } catch (Exception e) {
        }
        WebViewService.logUtil.warn("isSafeDomain", "false");
        return false;
    }

    public static boolean allowAll(String host) {
        return true;
    }

    private static boolean matchesHost(String entry, String host) {
        try {
            // Entries made only of word characters, dots and hyphens skip the regex test, so the
            // dots in "example.org" are never read as wildcards; an entry such as
            // cdn\d+\.example\.org must match the whole host, e.g. "cdn3.example.org".
            if (!entry.matches("[\\w.-]+") && Pattern.compile(entry).matcher(host).matches()) {
                return true;
            }
        } catch (PatternSyntaxException e) {
            // not a pattern: the entry is still matched as a domain below
        }
        String entryHost = Uri.parse(entry).getHost();
        // An entry written as a URL contributes its host; a bare name has no host through
        // Uri.parse and is used as is; Locale.ROOT lowercasing avoids locale-specific case rules,
        // and a leading dot is then stripped, so ".Example.ORG" becomes "example.org".
        String domain = (entryHost != null ? entryHost : entry).toLowerCase(Locale.ROOT);
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        String lowerHost = host.toLowerCase(Locale.ROOT);
        // With domain "example.org", "example.org" and "a.example.org" match but "badexample.org"
        // does not, because a dot must precede the domain; an entry of just "." leaves an empty
        // domain, which never matches.
        return !domain.isEmpty() && (lowerHost.equals(domain) || lowerHost.endsWith("." + domain));
    }
}
