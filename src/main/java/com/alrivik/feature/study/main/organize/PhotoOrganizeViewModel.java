/*
 * Serializable bean that carries a group id, a tag category and a list of photo entries. Each
 * entry holds a string id, a file path and a time. Apart from setTagCategory, the setters return
 * the object for chaining.
 */
package com.alrivik.feature.study.main.organize;

import java.io.Serializable;
import java.util.List;

public class PhotoOrganizeViewModel implements Serializable {

    private List<DataDTO> data;
    private String groupId;
    /**
     * Stays null until setTagCategory is called; after that call it is never null.
     */
    private Integer tagCategory;

    public List<DataDTO> getData() {
        return data;
    }

    public String getGroupId() {
        return groupId;
    }

    public Integer getTagCategory() {
        return tagCategory;
    }

    public PhotoOrganizeViewModel setData(List<DataDTO> data) {
        this.data = data;
        return this;
    }

    public PhotoOrganizeViewModel setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * A null category is stored as -1, so setTagCategory(null) makes getTagCategory() return -1,
     * and setTagCategory(3) makes it return 3.
     */
    public void setTagCategory(Integer tagCategory) {
        this.tagCategory = tagCategory == null ? -1 : tagCategory;
    }

    public static class DataDTO implements Serializable {
        private String id;
        private String filePath;
        private long time;

        /**
         * The int id is stored as its decimal text, so 42 becomes "42"; setId takes a string
         * directly.
         */
        public DataDTO(int id, String filePath,long time) {
            this.id = String.valueOf(id);
            this.filePath = filePath;
            this.time = time;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getId() {
            return id;
        }

        public long getTime() {
            return time;
        }

        public DataDTO setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public DataDTO setId(String id) {
            this.id = id;
            return this;
        }

        public DataDTO setTime(long time) {
            this.time = time;
            return this;
        }
    }
}
