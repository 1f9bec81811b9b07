// Stand-in for universal-image-loader's ImageScaleType under the app's name d (the constant the app uses).
package com.b.a.b.a;

public enum d {
    IN_SAMPLE_INT
}
