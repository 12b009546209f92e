/*
 * Holds one PIPModel in public frame_0, with a matching getter and setter.
 */
package com.pelverio.pipcameraeffects.model;

public class PIPModelWrap {
	public PIPModel frame_0;

	public PIPModel getPIPModel() {
		return frame_0;
	}

	public void setPIPModel(PIPModel obj) {
		frame_0 = obj;
	}

}
