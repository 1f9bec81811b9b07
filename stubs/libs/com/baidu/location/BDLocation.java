// Stand-in for the Baidu location SDK's BDLocation: one location fix (type, province, city).
package com.baidu.location;

public class BDLocation {
    private final int locType;
    private final String province;
    private final String city;

    public BDLocation(int locType, String province, String city) {
        this.locType = locType;
        this.province = province;
        this.city = city;
    }

    public int f() {
        return locType;
    }

    public String i() {
        return province;
    }

    public String j() {
        return city;
    }
}
