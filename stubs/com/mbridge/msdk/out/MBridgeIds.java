/*
 * Stand-in for the banner SDK's ad unit ids, passed with each banner event.
 */
package com.mbridge.msdk.out;

public class MBridgeIds {
}
