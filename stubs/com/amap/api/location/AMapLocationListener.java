// Stand-in for the AMap location SDK (com.amap.api.location), not served: a plain stand-in for a
// device, the AMap service cannot be had. Told of each fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
