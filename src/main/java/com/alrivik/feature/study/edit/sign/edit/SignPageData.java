package com.alrivik.feature.study.edit.sign.edit;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.remover.SignObject;

import app.study.grid.ItemData;

/**
 * Page record holding a name and a list of stroke copies.
 */
public class SignPageData extends ItemData {

    private String name;
    @Nullable
    private List<SignObject> strokes = new ArrayList<>();
    /** Cache path of the previewed page this record belongs to (PDF preview sign flow matches pages by it). */
    private String cachePath;

    public SignPageData() {
        super(null);
    }

    public String getName() {
        return name;
    }

    @Nullable
    public List<SignObject> getStrokes() {
        return strokes;
    }

    /**
     * Each stroke is copied, so later changes to the caller's list or objects do not reach this
     * page. Passing null stores null rather than an empty list.
     */
    public void setStrokes(@Nullable List<SignObject> strokes) {
        if (strokes != null) {
            List<SignObject> t = new ArrayList<>();
            for (SignObject signObject : strokes) {
                t.add(new SignObject(signObject));
            }
            this.strokes = t;
        } else {
            this.strokes = null;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The page's source record (the asset editor puts its sign item here). It is kept as the
     * item's tag, so the copies the sign handlers make carry it along.
     */
    public void setData(Object data) {
        setTag(data);
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    /**
     * Copies only the name. Strokes start as a new empty list and are not copied.
     */
    public SignPageData(SignPageData data) {
        super(data);
        if (data != null) {
            this.name = data.name;
        }
    }
}
