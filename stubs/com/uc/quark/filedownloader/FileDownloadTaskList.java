// Stand-in for the maker's file downloader (not taken from any registry): the started tasks by id.
package com.uc.quark.filedownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloadTaskList {
    private static final FileDownloadTaskList INSTANCE = new FileDownloadTaskList();
    private final ConcurrentHashMap<Integer, FileDownloadTask.TaskHandle> handles = new ConcurrentHashMap<>();

    public static FileDownloadTaskList getInstance() {
        return INSTANCE;
    }

    void add(FileDownloadTask task) {
        handles.put(task.getId(), new FileDownloadTask.TaskHandle(task));
    }

    void remove(int id) {
        handles.remove(id);
    }

    public FileDownloadTask.TaskHandle get(int id) {
        return handles.get(id);
    }

    List<FileDownloadTask> tasks() {
        List<FileDownloadTask> tasks = new ArrayList<>();
        for (FileDownloadTask.TaskHandle handle : handles.values()) {
            tasks.add(handle.getTask());
        }
        return tasks;
    }
}
