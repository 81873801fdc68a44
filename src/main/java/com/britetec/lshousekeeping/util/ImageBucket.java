/*
 * Plain holder for one image folder: its name, item list and a separate count.
 */
package com.britetec.lshousekeeping.util;

import java.util.List;

/**
 * 封装图片文件夹
 *
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
