package com.google.android.gms.crypto;

/**
 * One mixing step over the state that an implementation was built with.
 */
interface ad {
    void a(byte[] input, byte[] output);
}
