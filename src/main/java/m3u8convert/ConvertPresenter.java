package m3u8convert;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.List;

import app.m3u8.convert.M3U8TaskRecord;
import presenter.BasePresenter;

/**
 * What the m3u8-to-mp4 manager page asks of its presenter. The page uses the names on the right of
 * each pair, the presenter implements the ones on the left: openItem = playVideo, convertItem =
 * convertVideo, convertSelected = batchConvert, closeWindow = exit, getViewBehind = wrapWindow,
 * clearSelection = onPageEnter.
 */
public interface ConvertPresenter extends BasePresenter {
    void onPageEnter();

    void playVideo(M3U8TaskRecord record);

    void convertVideo(M3U8TaskRecord record);

    void batchConvert(List<M3U8TaskRecord> records);

    AbsWindow wrapWindow(AbsWindow window);

    void exit(boolean animation);

    default void clearSelection() {
        onPageEnter();
    }

    default void openItem(M3U8TaskRecord record) {
        playVideo(record);
    }

    default void convertItem(M3U8TaskRecord record) {
        convertVideo(record);
    }

    default void convertSelected(List<M3U8TaskRecord> records) {
        batchConvert(records);
    }

    default void closeWindow(boolean animation) {
        exit(animation);
    }

    default AbsWindow getViewBehind(AbsWindow window) {
        return wrapWindow(window);
    }
}
