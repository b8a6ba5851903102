/*
 * Holds the site id copied into each new CommonParams; assigning siteId changes only params built
 * afterwards, and prepareSiteInfo resets it to DEFAULT_SITE_ID.
 */
package com.solmelio.gansu.dao.config;

/**
 * 站点配置: the site id that every CommonParams sends.
 */
public class DaoConfig {
    public static final String DEFAULT_SITE_ID = "1";
    public static String siteId = DEFAULT_SITE_ID;

    /** Restores the built-in site before the built-in site file is read. */
    public static void prepareSiteInfo() {
        siteId = DEFAULT_SITE_ID;
    }
}
