/*
 * A list-item model for a section header in the grouped file list. It holds the section's title,
 * the files under it and a section-wide selected flag. Its item comparison treats headers with
 * equal titles as the same item, and its content comparison also checks the selected flag.
 */
package com.alrivik.feature.filepicker.section;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel;

import java.util.List;

public class SectionData extends BaseItemViewModel {

    /**
     * Assigned as viewType in the constructor, so the adapter can tell headers apart from other
     * rows.
     */
    public static final int VIEW_TYPE = 17;

    private int firstPosition;
    private int sectionedPosition;
    private String title;
    private boolean isSelected;
    private List<FileData> fileDataList;

    public SectionData(int firstPosition, String title, List<FileData> fileDataList, boolean selected) {
        this.firstPosition = firstPosition;
        this.title = title;
        this.fileDataList = fileDataList;
        isSelected = selected;
        viewType = VIEW_TYPE;
    }

    @Override
    public boolean areItemsTheSame(@NonNull BaseItemViewModel newBaseItemVewModel) {

        // Titles serve as identity, so two sections with the same title count as the same item.
        return newBaseItemVewModel instanceof SectionData
                && TextUtils.equals(((SectionData) newBaseItemVewModel).getTitle(), title);
    }

    @Override
    public boolean areContentsTheSame(@NonNull BaseItemViewModel newBaseItemVewModel) {
        if (newBaseItemVewModel instanceof SectionData) {
            SectionData newData = (SectionData) newBaseItemVewModel;
            // The file list is not compared, so a change in a section's files alone does not count
            // as a content change.
            return TextUtils.equals(newData.getTitle(), title) && newData.isSelected() == isSelected;
        }
        return false;
    }

    public List<FileData> getFileDataList() {
        return fileDataList;
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    public int getSectionedPosition() {
        return sectionedPosition;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDataSelected(boolean selected,boolean isSetItem) {
        // With no file list, even the header's own flag stays unchanged.
        if (fileDataList == null) {
            return;
        }
        isSelected = selected;
        // When isSetItem is false, only the header flag changes and the files keep their current
        // states.
        if(isSetItem) {
            for (FileData fileData : fileDataList) {
                fileData.setSelected(isSelected);
            }
        }
    }

    public void setFileDataList(List<FileData> fileDataList) {
        this.fileDataList = fileDataList;
    }

    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public void setSectionedPosition(int sectionedPosition) {
        this.sectionedPosition = sectionedPosition;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
