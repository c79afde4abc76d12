/*
 * Stand-in for the ad mediation SDK's banner adapter type: the adapter a mediation listener
 * reports about.
 */
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdapter {
}
