package com.welretia.loader.process;

/**
 * 图片加载任务: one decode job of com.welretia.util.ImageLoader, run off the main thread.
 */
public interface ImageProcessor extends Runnable {
}
