/*
 * Stand-in for the banner SDK's banner view (an ad SDK, not rebuilt here): a view with the id of
 * the request it shows.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.UUID;

public class MBBannerView extends FrameLayout {
    private final String requestId = UUID.randomUUID().toString();

    public MBBannerView(Context context) {
        super(context);
    }

    public String getRequestId() {
        return requestId;
    }
}
