// Stand-in for the Baidu location SDK's LocationClient: it starts and stops but finds no fix,
// so no listener is ever called and the screens use their area picker.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private final LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
    }

    public void start() {
    }

    public void stop() {
    }
}
