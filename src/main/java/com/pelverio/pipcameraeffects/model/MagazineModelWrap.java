/*
 * Holds one MagazineTextModel in public frame_0, also reachable through the getter and setter.
 */
package com.pelverio.pipcameraeffects.model;

public class MagazineModelWrap {
	public MagazineTextModel frame_0;

	public MagazineTextModel getMagazineModel() {
		return frame_0;
	}

	public void setMagazineModel(MagazineTextModel obj) {
		frame_0 = obj;
	}

}
