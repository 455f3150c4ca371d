/*
 * Holds one folder of images: its name, a count starting at zero, and its image list.
 */
package com.sy.pet.databean;

import java.util.List;

/**
 * 描述: 文件夹的数据集合内部包含一些点图片集合等，list
 */

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
