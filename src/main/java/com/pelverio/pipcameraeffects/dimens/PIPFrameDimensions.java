/*
 * Fills a static list with thirty PIPModel mask positions in a fixed order, so each entry is
 * reached by its list index, starting at zero.
 */
package com.pelverio.pipcameraeffects.dimens;

import com.pelverio.pipcameraeffects.model.PIPModel;

import java.util.ArrayList;

public class PIPFrameDimensions {

	public static ArrayList<PIPModel> models;

	public PIPFrameDimensions() {
		// The list is reassigned on every construction and is null until the first one. Index 0
		// holds (4, 254) and index 29 holds (145, 475), as mask_x and mask_y.
		models = new ArrayList<PIPModel>();

		models.add(new PIPModel(4, 254));
		models.add(new PIPModel(123, 357));
		models.add(new PIPModel(74, 302));
		models.add(new PIPModel(154, 326));
		models.add(new PIPModel(135, 400));
		models.add(new PIPModel(228, 504));
		models.add(new PIPModel(338, 653));
		models.add(new PIPModel(129, 349));
		models.add(new PIPModel(289, 329));
		models.add(new PIPModel(159, 378));
		models.add(new PIPModel(229, 407));
		models.add(new PIPModel(100, 563));
		models.add(new PIPModel(257, 365));
		models.add(new PIPModel(149, 274));
		models.add(new PIPModel(148, 374));
		models.add(new PIPModel(123, 374));
		models.add(new PIPModel(98, 400));
		models.add(new PIPModel(210, 569));
		models.add(new PIPModel(85, 460));
		models.add(new PIPModel(16, 332));
		models.add(new PIPModel(229, 405));
		models.add(new PIPModel(168, 544));
		models.add(new PIPModel(100, 582));
		models.add(new PIPModel(134, 651));
		models.add(new PIPModel(257, 357));
		models.add(new PIPModel(74, 551));
		models.add(new PIPModel(134, 489));
		models.add(new PIPModel(149, 254));
		models.add(new PIPModel(351, 392));
		models.add(new PIPModel(145, 475));
	}
}
