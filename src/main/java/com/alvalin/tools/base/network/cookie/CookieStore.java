package com.alvalin.tools.base.network.cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies of this process, keyed by name, domain and path, so a newer cookie replaces an older one
 * of the same key. Expired cookies are dropped when they are next looked at.
 */
public class CookieStore {

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public synchronized void add(List<Cookie> received) {
        for (Cookie cookie : received) {
            cookies.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
        }
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cookies.values().iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }
}
