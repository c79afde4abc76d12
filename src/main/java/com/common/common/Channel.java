/*
 * Three compile-time string constants naming store channels, which Java inlines into the code that
 * uses them.
 */
package com.common.common;

/**
 * Store channel names.
 */
public class Channel {
    public static final String GOOGLE = "google";
    public static final String SAMSUNG = "samsung";
    public static final String AMAZON = "amazon";
}
