// Stand-in for the Baidu location SDK's location listener under the app's name b_2.
package com.baidu.location;

public interface b_2 {
    void a(BDLocation location);

    void a(String message, int type);
}
