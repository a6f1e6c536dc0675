// Stand-in for the ads SDK's holder of the client API.
package com.google.android.gms.ads.internal.client;

public final class at {
    private static final ak clientApi = new ak();

    public static ak b() {
        return clientApi;
    }
}
