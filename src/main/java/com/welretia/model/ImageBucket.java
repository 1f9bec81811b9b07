/*
 * Holds one album folder: its name, image count and images.
 */
package com.welretia.model;

import java.util.ArrayList;
import java.util.List;

/** 一个相册文件夹 */
public class ImageBucket {
    public String bucketName;
    public int count;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
