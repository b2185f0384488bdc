/*
 * A Serializable record of an image's url, width and height, whose toString prints all three
 * fields.
 */
package com.message.library.im.model;

import java.io.Serializable;

public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 4534024569323230240L;
	
	public String url;
	public float width;
	public float height;
	
	@Override
	public String toString() {
		return "ImageInfo{" +
				"url='" + url + '\'' +
				", width=" + width +
				", height=" + height +
				'}';
	}
}
