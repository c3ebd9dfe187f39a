/*
 * Data holder for one album: its name, image count and list of images.
 */
package com.midalor.dakamen.topic;

import java.util.List;

/**
 * 获取相册
 */
public class ImageBucket {

	public int count = 0;
	
	public String bucketName;
	
	public List<ImageItem> imageList;
	
	
}
