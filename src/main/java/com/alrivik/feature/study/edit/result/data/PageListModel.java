/*
 * Holds a list of point sets, one per split page, plus an optional matrix, and picks one page for
 * a SplitIndex. As a Matcher2 it hands out copies through getValue and matches by equals. Equals
 * compares the matrix contents and the page lists element by element.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paper.result.Matcher2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.TestOnly;

public class PageListModel implements Matcher2 {
    /**
     * Never null and never replaced; setPages and the copy constructor fill it in place, and
     * getPages returns this same list.
     */
    @NonNull
    private final List<LabeledPoints> pages = new ArrayList();
    /**
     * May be null, as after the no-arg constructor or a copy of null.
     */
    private float[] matrix;

    /**
     * One page's points with an optional label; it defines no equals, so PageListModel.equals
     * treats two pages as equal only when they are the same object.
     */
    public static class LabeledPoints {
        @NonNull
        private final float[] points;
        @Nullable
        private final TextHolder label;

        public LabeledPoints(@NonNull float[] points) {
            this.points = points;
            this.label = null;
        }

        @Nullable
        @TestOnly
        public TextHolder getLabel() {
            return this.label;
        }

        @NonNull
        public float[] getPoints() {
            return this.points;
        }

        public LabeledPoints(@NonNull float[] points, @Nullable TextHolder label) {
            this.points = points;
            this.label = label;
        }
    }

    public static final class TextHolder {
        private final String text;

        public TextHolder(String text) {
            this.text = text;
        }

        public String getText() {
            return this.text;
        }
    }

    public PageListModel() {
    }

    public PageListModel(float[] listValue) {
        this.matrix = listValue;
    }

    /**
     * With 3 pages, START gives index 0, MIDDLE index 1 and END index 2. With 2 pages, MIDDLE
     * gives null and END gives index 1. With 1 page, only START returns it. A null index or an
     * empty list gives null.
     */
    public LabeledPoints getPage(SplitIndex index) {
        if (index == null) {
            return null;
        }
        List<LabeledPoints> pages = this.pages;
        if (pages.isEmpty()) {
            return null;
        }
        // These are identity checks, so only the shared constant instances select a page.
        if (index == SplitIndex.SPLIT_START) {
            return pages.get(0);
        }
        if (index == SplitIndex.SPLIT_END && pages.size() >= 2) {
            int last = pages.size() - 1;
            return pages.get(last);
        } else if (index != SplitIndex.SPLIT_MIDDLE || pages.size() <= 2) {
            return null;
        } else {
            return pages.get(1);
        }
    }

    @NonNull
    public List<LabeledPoints> getPages() {
        return this.pages;
    }

    @Override
    public Object getValue() {
        // Shallow copy: the new model has its own list but shares the matrix array and the
        // LabeledPoints objects.
        return new PageListModel(this);
    }

    public float[] getMatrix() {
        return this.matrix;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    /**
     * Replaces the contents; null or empty input leaves the list empty, never null.
     */
    public void setPages(@Nullable List<LabeledPoints> newInfo) {
        List<LabeledPoints> pages = this.pages;
        pages.clear();
        if (newInfo == null || newInfo.isEmpty()) {
            return;
        }
        pages.addAll(newInfo);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PageListModel)) {
            return false;
        }
        PageListModel model = (PageListModel) o;
        return Arrays.equals(this.matrix, model.matrix) && Objects.equals(this.pages, model.pages);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both use the list and the matrix contents.
        int result = Objects.hash(this.pages);
        return (result * 31) + Arrays.hashCode(this.matrix);
    }

    @Override
    public boolean matches(@Nullable Object o) {
        return equals(o);
    }

    /**
     * A null source yields an empty model with a null matrix.
     */
    public PageListModel(@Nullable PageListModel copyFrom) {
        if (copyFrom == null) {
            this.matrix = null;
            this.pages.clear();
            return;
        }
        this.matrix = copyFrom.matrix;
        this.pages.addAll(copyFrom.pages);
    }
}
