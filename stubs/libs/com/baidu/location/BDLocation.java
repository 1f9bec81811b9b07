// Stand-in for the Baidu location SDK's BDLocation: one location fix (type, province, city).
package com.baidu.location;

public class BDLocation {
    /** the server could not locate */
    public static final int TypeServerError = 167;

    private final int locType;
    private final String province;
    private final String city;

    public BDLocation(int locType, String province, String city) {
        this.locType = locType;
        this.province = province;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
