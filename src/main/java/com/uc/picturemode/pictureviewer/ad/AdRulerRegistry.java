package com.uc.picturemode.pictureviewer.ad;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import picturemode.viewer.PictureAdRuler;

/**
 * The ad rulers of a viewer by name (the page address they apply to), kept in the order they
 * were added; adding under a name already held replaces that ruler.
 */
public class AdRulerRegistry {

    private final LinkedHashMap<String, PictureAdRuler> rulers = new LinkedHashMap<>();

    public void addRuler(String name, PictureAdRuler ruler) {
        if (name == null || ruler == null) {
            return;
        }
        rulers.put(name, ruler);
    }

    public PictureAdRuler getRuler(String name) {
        return rulers.get(name);
    }

    /** A copy of the rulers, so callers may iterate while rulers are added. */
    public List<PictureAdRuler> getRulers() {
        return new ArrayList<>(rulers.values());
    }
}
