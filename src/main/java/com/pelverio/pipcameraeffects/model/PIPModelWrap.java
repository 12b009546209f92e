package com.pelverio.pipcameraeffects.model;

public class PIPModelWrap {
	public PIPModel frame_0;

	public PIPModel getMagazineModel() {
		return frame_0;
	}

	public void setMAgazineodel(PIPModel obj) {
		frame_0 = obj;
	}

}
