package app.filepicker.page;

import java.util.ArrayList;
import java.util.List;

import app.filebrowser.FileItem;

/**
 * 文件选择器中的一个目录页：路径、上级页、已加载的文件列表和离开时的滚动位置。
 * QFilePickManager 按路径缓存并复用这些页，QFilePickerWindow 显示当前页并在滚动时记下位置。
 */
public class FilePage {

    private final String path;

    private FilePage parent;

    private List<FileItem> items = new ArrayList<>();

    private int scrollPosition;

    public FilePage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public FilePage getParent() {
        return parent;
    }

    public void setParent(FilePage parent) {
        this.parent = parent;
    }

    public List<FileItem> getItems() {
        return items;
    }

    public void setFiles(List<FileItem> files) {
        this.items = files;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }
}
