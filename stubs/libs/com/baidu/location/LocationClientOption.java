// Stand-in for the Baidu location SDK's LocationClientOption; setOpenGps asks for GPS, which this stand-in does not have.
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean openGps) {
    }
}
