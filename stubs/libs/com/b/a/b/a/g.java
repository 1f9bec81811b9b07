// Stand-in for universal-image-loader's QueueProcessingType under the app's name g (the constant the app uses).
package com.b.a.b.a;

public enum g {
    LIFO
}
