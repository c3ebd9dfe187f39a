/*
 * Serializable record of one picture: its id, full and thumbnail paths, and whether it is
 * selected.
 */
package com.midalor.dakamen.topic;

import java.io.Serializable;

/**
 * 获取图片
 */
public class ImageItem implements Serializable {

	public String imageId;
	/**
	 * 图片路径
	 */
	public String imagePath;
	/**
	 * 缩略图路径
	 */
	public String thumbnailPath;
	/**
	 * 是否选择
	 */
	public boolean isSelected = false;
	
	
	
}
