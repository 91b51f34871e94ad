/*
 * The base URL is read once, when the class loads; later changes to the property are not seen.
 */
package com.gartenix.moreschool.utils.constant;

/**
 * Backend base URL (Retrofit and rich-text WebViews). It comes from the system property
 * "moreschool.api" and defaults to this machine; it always ends with "/".
 */
public class ApiConfig {
    public static final String API = withSlash(System.getProperty("moreschool.api", "http://127.0.0.1:8080/"));

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
