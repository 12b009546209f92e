/*
 * Builds a fixed table of seven magazine text presets into a static list, one MagazineTextModel
 * each, with only the first text slot filled.
 */
package com.pelverio.pipcameraeffects.dimens;

import com.pelverio.pipcameraeffects.model.MagazineTextModel;

import java.util.ArrayList;

public class MagazineTextDimensions {
    public static ArrayList<MagazineTextModel> models;

    public MagazineTextDimensions() {
        // Each construction replaces the shared static list. Code already holding the old list
        // keeps it, while later reads of models see the new one. Before any construction, models
        // is null.
        models = new ArrayList<MagazineTextModel>();
        models.add(new MagazineTextModel(1, "Creative\nMind", 35, "#EF294A", 20, 40, "fonts/1_QumpellkaNo12.otf", "", 0, "", 0, 0, ""));
        models.add(new MagazineTextModel(1, "HAPPY\nMONSOON", 45, "#306E85", 140, 710, "fonts/2_Beon.otf", "", 0, "", 0, 0, ""));
        models.add(new MagazineTextModel(1, "Sweet\nMoment", 45, "#F4E9EF", 330, 760, "fonts/3_batik_gangster.otf", "", 0, "", 0, 0, ""));
        models.add(new MagazineTextModel(1, "Summer  Flower", 60, "#B51A8F", 45, 56, "fonts/4_5_Blood Shade.ttf", "", 0, "", 0, 0, ""));
        models.add(new MagazineTextModel(1, "Happy\nTime", 60, "#A6656B", 250, 760, "fonts/4_5_Blood Shade.ttf", "", 0, "", 0, 0, ""));
        models.add(new MagazineTextModel(1, "Feeling COLD", 45, "#5F7E78", 170, 770, "fonts/6_7_MISTRAL.TTF", "", 0, "", 0, 0, ""));
        models.add(new MagazineTextModel(1, "Colorful  City\n Dubai", 52, "#FCFCFA", 50, 770, "fonts/6_7_MISTRAL.TTF", "", 0, "", 0, 0, ""));
    }
}
