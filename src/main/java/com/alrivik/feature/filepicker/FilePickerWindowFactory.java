/*
 * Builds the picker window for a type string. "image" and "video" get section grids with four and
 * three columns and their own item views. "other" gets a tree window, and "camera_image" gets a
 * four-column camera window. Any other value falls back to NormalFilePickerWindow.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;

import com.alrivik.feature.filepicker.camera.image.CameraFilePickerWindow;
import com.alrivik.feature.filepicker.camera.image.CameraImageItemView;
import com.alrivik.feature.filepicker.section.ImageItemView;
import com.alrivik.feature.filepicker.section.SectionGridFilePickerWindow;
import com.alrivik.feature.filepicker.section.SectionLayoutConfig;
import com.alrivik.feature.filepicker.section.VideoItemView;
import com.alrivik.feature.filepicker.tree.TreeFilePickerWindow;

public class FilePickerWindowFactory {

    /**
     * windowType must not be null, because a switch on a String calls hashCode and throws
     * NullPointerException on null. The context is final because the anonymous layout configs
     * capture it when they create item views.
     */
    public static BaseFilePickerWindow createWindow(String windowType, final Context context, FilePickerActions actions) {
        switch (windowType) {
            case "image":
                return new SectionGridFilePickerWindow(context, actions, new SectionLayoutConfig() {
                    @Override
                    public int getSpanCount() {
                        return 4;
                    }

                    @Override
                    public SelectableItemView createItemView() {
                        return new ImageItemView(context);
                    }
                });
            case "video":
                return new SectionGridFilePickerWindow(context, actions, new SectionLayoutConfig() {
                    @Override
                    public int getSpanCount() {
                        return 3;
                    }

                    @Override
                    public SelectableItemView createItemView() {
                        return new VideoItemView(context);
                    }
                });
            case "other":
                return new TreeFilePickerWindow(context, actions);
            case "camera_image":
                return new CameraFilePickerWindow(context, actions, new SectionLayoutConfig() {
                    @Override
                    public int getSpanCount() {
                        return 4;
                    }

                    @Override
                    public SelectableItemView createItemView() {
                        return new CameraImageItemView(context);
                    }
                });
            // Unknown types leave the switch and reach the default window below.
            default:
                break;
        }
        return new NormalFilePickerWindow(context, actions);
    }
}
