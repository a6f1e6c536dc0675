// Stand-in for the analytics SDK's measurement front: it leads to the process's measurement instance.
package com.google.android.gms.measurement;

import com.google.android.gms.measurement.internal.cg;

public final class AppMeasurement {
    public final cg a;

    public AppMeasurement(cg measurement) {
        this.a = measurement;
    }
}
