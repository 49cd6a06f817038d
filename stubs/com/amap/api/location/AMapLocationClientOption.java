// Stand-in for the AMap location SDK (com.amap.api.location), not served: a plain stand-in for a
// device, the AMap service cannot be had. How the client locates: once, or every interval ms.
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean onceLocation;
    /**
     * Without AMap's setInterval, repeats always come 2000 ms apart.
     */
    private long interval = 2000;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public long getInterval() {
        return interval;
    }
}
