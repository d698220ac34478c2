/*
 * Describes the contract for supplying office bottom-bar entries. A subclass returns the items to
 * show for a given document-type int and an ActionHandler. Items are identified only by their type
 * string. The static ITEM_ fields give one shared instance per built-in type, and the DOC_TYPE_
 * constants give int names for Word-processing, Excel and PowerPoint documents.
 */
package com.alrivik.office.module;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class BuildInBottomBarProvider {

    /**
     * These shared instances are created once when the class loads, so comparing by reference or
     * by getType() finds the same built-in entry.
     */
    public static final BuildInBottomBarItem ITEM_CONVERT_TO_PDF = new BuildInBottomBarItem(BuildInBottomBarItem.TYPE_CONVERT_TO_PDF);

    public static final BuildInBottomBarItem ITEM_UPLOAD_TO_CLOUD = new BuildInBottomBarItem(BuildInBottomBarItem.TYPE_UPLOAD_TO_CLOUD);
    public static final BuildInBottomBarItem ITEM_SHARE = new BuildInBottomBarItem(BuildInBottomBarItem.TYPE_SHARE);

    public static final BuildInBottomBarItem ITEM_PRINT = new BuildInBottomBarItem(BuildInBottomBarItem.TYPE_PRINT);

    public static final BuildInBottomBarItem ITEM_DOC_ADAPT_SCREEN = new BuildInBottomBarItem(BuildInBottomBarItem.TYPE_DOC_ADAPT_SCREEN);
    public static final BuildInBottomBarItem ITEM_PPT_PLAY = new BuildInBottomBarItem(BuildInBottomBarItem.TYPE_PPT_PLAY);
    public static final BuildInBottomBarItem ITEM_EXCEL_FULLSCREEN = new BuildInBottomBarItem(BuildInBottomBarItem.TYPE_EXCEL_FULLSCREEN);


    public static final int DOC_TYPE_WP = 0;
    public static final int DOC_TYPE_EXCEL = 1;
    public static final int DOC_TYPE_PPT = 2;

    /**
     * Base for every bar entry; the type string is fixed at construction and is its only state
     * here.
     */
    public static abstract class BottomBarItem {
        private final String mType;

        protected BottomBarItem(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }

    }

    /**
     * Only the type reaches the superclass; this class stores no fields for the text or icon
     * arguments.
     */
    public static class DrawableBottomBarItem extends BottomBarItem {
        public DrawableBottomBarItem(String type, String text, Drawable icon) {
            super(type);

        }
    }

    /**
     * Called with a document-type int; the DOC_TYPE_ constants above are the values defined for it
     * in this class.
     */
    public abstract List<BottomBarItem> getBottomBarItems(int docType);

    public interface ActionHandler {

    }

    public abstract ActionHandler getActionHandler();

}
