/*
 * Pairs a frame path with a boxed availability flag, which may be null.
 */
package com.pelverio.pipcameraeffects.model;

public class FrameModel {

	public String FramePath;
	public Boolean IsAvailable;

	public FrameModel(String framePath, Boolean isAvailable) {
		super();
		FramePath = framePath;
		IsAvailable = isAvailable;
	}

	

}
