package com.common.common;

/**
 * Whether the SDK runs inside a game or as a plain SDK in another app.
 */
public enum AppType {
    GAME,
    SDK
}
