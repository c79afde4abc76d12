/*
 * Base listener that ignores ad errors, so subclasses only have to implement the two event
 * callbacks.
 */
package adload;

import com.bykv.vk.openvk.Kjv.Kjv.Kjv.GNk.GNk;

public abstract class AdLoadListenerAdapter implements AdLoader.AdLoadListener2 {
    @Override
    public void onAdError(GNk amadAdData, int errorCode) {

    }
}
