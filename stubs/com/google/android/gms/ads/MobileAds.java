// Stand-in for the Google Mobile Ads entry point: it keeps the process-wide request configuration.
package com.google.android.gms.ads;

import java.util.ArrayList;

public class MobileAds {
    private static RequestConfiguration configuration = new RequestConfiguration(new ArrayList<>());

    public static RequestConfiguration getRequestConfiguration() {
        return configuration;
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        configuration = requestConfiguration;
    }
}
