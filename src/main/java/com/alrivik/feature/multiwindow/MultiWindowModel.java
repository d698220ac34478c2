/*
 * Describes one window entry as an icon, a numeric id and a title, written inside the package and
 * read through getters, plus a listener that hears of full reloads, single icon or title edits,
 * and reorders.
 */
package com.alrivik.feature.multiwindow;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public interface MultiWindowModel {

    public static class WindowItem {
        Drawable icon;
        int id;
        String title;

        public Drawable getIcon() {
            return this.icon;
        }

        public int getId() {
            return this.id;
        }

        public String getTitle() {
            return this.title;
        }
    }

    public interface MultiWindowModelListener {
        void onDataChanged();

        void onIconChanged(int i, Drawable drawable);

        void onOrderChanged(ArrayList<Integer> arrayList);

        void onTitleChanged(int i, String str);
    }

}
