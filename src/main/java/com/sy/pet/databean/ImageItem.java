/*
 * Holds one Serializable image record: id, thumbnail path, full path, and a selection flag that
 * starts false.
 */
package com.sy.pet.databean;

import java.io.Serializable;

/**
 * 描述: 图片的集合数据，用于保存图片信息里面记录多少个图片，和其他的信息
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
