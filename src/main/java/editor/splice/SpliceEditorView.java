/*
 * Callbacks an editor view implements to show a title, splice info, a list of splice images with
 * their SpliceInfo, or an error message.
 */
package editor.splice;

import com.veltatix.editor.bean.SpliceImageInfo;
import com.veltatix.engine.bean.SpliceInfo;

import editor.BaseEditorListener;

import java.util.List;

public interface SpliceEditorView extends BaseEditorListener {
    void showTitle(String title);

    void showSpliceInfo(SpliceInfo spliceInfo);

    void showSpliceImages(List<SpliceImageInfo> list, SpliceInfo spliceInfo);

    void showError(String message);
}
