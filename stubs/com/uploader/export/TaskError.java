// Stand-in for the maker's file uploader (not taken from any registry): why an upload failed.
package com.uploader.export;

public class TaskError {
    public String code;
    public String subcode;
    public String info;

    public TaskError(String code, String subcode, String info) {
        this.code = code;
        this.subcode = subcode;
        this.info = info;
    }

    @Override
    public String toString() {
        return "TaskError{code=" + code + ", subcode=" + subcode + ", info=" + info + "}";
    }
}
