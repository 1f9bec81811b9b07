// Stand-in for the Baidu location SDK's location client under the app's name a_2: it starts and stops but finds no fix,
// so no listener is ever called and the screens use their area picker.
package com.baidu.location.e;

import android.content.Context;

import com.baidu.location.b_2;

public class a_2 {
    private final a_3 option = new a_3();

    public a_2(Context context) {
    }

    public a_3 a() {
        return option;
    }

    public void a(b_2 listener) {
    }

    public void b(b_2 listener) {
    }

    public void c() {
    }

    public void d() {
    }

    /** The client's options; a(boolean) asks for GPS, which this stand-in does not have. */
    public static class a_3 {
        public void a(boolean openGps) {
        }
    }
}
