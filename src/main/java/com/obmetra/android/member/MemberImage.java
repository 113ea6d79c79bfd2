/*
 * Extends ImageInfo with full-size and thumbnail image bytes held in memory and read and set
 * through plain accessors; the copy constructor hands an existing ImageInfo to the superclass.
 */
package com.obmetra.android.member;

import com.obmetra.service.ImageInfo;

import java.io.Serializable;

public class MemberImage extends ImageInfo implements Serializable {
	private static final long serialVersionUID = -5913903696150669957L;

	public MemberImage(ImageInfo info) {
		super(info);
	}
	
	public MemberImage(){}
	


	
	private byte[] data;
	private byte[] tbData;

	public byte[] getData() {
		return data;
	}

	public byte[] getTbData() {
		return tbData;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setTbData(byte[] tbData) {
		this.tbData = tbData;
	}
	
	
}
