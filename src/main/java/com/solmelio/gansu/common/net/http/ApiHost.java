/*
 * Redirects every request URL onto one configured base URL, which needs a trailing slash for
 * relative paths to join.
 */
package com.solmelio.gansu.common.net.http;

/**
 * The host the app talks to, such as "http://127.0.0.1:8080/".
 */
public class ApiHost {
    public static final String PRODUCTION = "https://gov.newsapp.example/";
    private final String baseUrl;

    public ApiHost(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Relative paths and the production host's URLs go to this host; other URLs stay. */
    public String resolve(String url) {
        // Tested before "://", so PRODUCTION + "a/b" becomes baseUrl + "a/b" instead of being
        // kept.
        if (url.startsWith(PRODUCTION)) return baseUrl + url.substring(PRODUCTION.length());
        if (url.contains("://")) return url;
        return baseUrl + url;
    }
}
