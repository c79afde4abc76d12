/*
 * Loads the ad described by a GNk value in the given context and reports its events, errors and
 * events with a message to one listener.
 */
package adload;

import android.content.Context;

import com.bykv.vk.openvk.Kjv.Kjv.Kjv.GNk.GNk;

public interface AdLoader {

    void loadAd(Context ctx, GNk amadAdData, AdLoadListener2 listener);

    interface AdLoadListener2 {
        void onAdEvent(GNk amadAdData, int event);

        void onAdError(GNk amadAdData, int errorCode);

        void onAdEventWithMessage(GNk amadAdData, int event, String message);
    }
}
