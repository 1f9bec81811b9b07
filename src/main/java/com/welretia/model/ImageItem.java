/*
 * Record of one picture: id, name, file path and modification date.
 */
package com.welretia.model;

/** 相册中的一张图片 */
public class ImageItem {
    public int imageId;
    public String imageName;
    public String imagePath;
    public String dateModified;
}
