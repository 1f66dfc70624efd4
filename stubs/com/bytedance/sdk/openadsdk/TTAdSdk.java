// Stand-in for the ad SDK's entry point (an ad network that can't be reached here): init keeps the
// configuration; nothing here ever loads or serves an ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }
}
