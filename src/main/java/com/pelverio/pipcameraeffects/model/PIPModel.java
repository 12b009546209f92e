/*
 * Stores one mask position as integer mask_x and mask_y values.
 */
package com.pelverio.pipcameraeffects.model;

public class PIPModel {

	public int mask_x;
	public int mask_y;

	public PIPModel(int mask_x, int mask_y) {
		this.mask_x = mask_x;
		this.mask_y = mask_y;
	}

}
