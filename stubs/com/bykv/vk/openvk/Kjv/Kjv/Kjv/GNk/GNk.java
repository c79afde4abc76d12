/*
 * Stand-in for an obfuscated ad SDK type: the ad data that adload's listeners pass on.
 */
package com.bykv.vk.openvk.Kjv.Kjv.Kjv.GNk;

public class GNk {
}
