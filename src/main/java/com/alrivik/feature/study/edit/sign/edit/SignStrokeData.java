/*
 * Stroke payload whose list is created on the first addStroke, so getStrokes returns null until
 * then, and an empty list if only null strokes were added.
 */
package com.alrivik.feature.study.edit.sign.edit;

import java.util.ArrayList;
import java.util.List;

import app.remover.SignObject;

public class SignStrokeData extends SignEditData {
    private List<SignObject> strokes;

    public void addStroke(SignObject strokeData) {
        if (strokes == null) {
            strokes = new ArrayList<>();
        }
        if (strokeData != null) {
            strokes.add(strokeData);
        }
    }

    public List<SignObject> getStrokes() {
        return strokes;
    }
}
