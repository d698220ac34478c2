/*
 * Receives the OCR editor's user actions: menu and bubble-menu visibility, touch moves, touch-up
 * and long presses, and region updates for box selection, already-selected text and highlighting.
 * It also covers selection reset and clear, the transform edit mode and the elements to show
 * within an area. Because it extends MenuItemListener and OCRPopLayer.OutsideTouchListener, one
 * implementation also takes menu item and outside-touch callbacks. OcrEditorController stores the
 * handler and posts it to its view model's state.
 */
package app.study.ocreditor;

import android.graphics.RectF;

import com.alrivik.feature.study.edit.imageocr.TransformTask;
import com.alrivik.feature.study.imageocr.popmenu.MenuItemListener;
import com.alrivik.feature.study.imageocr.popmenu.OCRPopLayer;
import com.alrivik.feature.study.imageocr.view.OcrElement;
import com.alrivik.feature.study.imageocr.viewmodel.ElementData;

import java.util.List;

public interface OcrEditorActionHandler extends MenuItemListener, OCRPopLayer.OutsideTouchListener {

    /**
     * 显示菜单
     */
    void showMenu();

    /**
     * 隐藏菜单
     */
    void hideMenu();

    /**
     * 显示气泡菜单
     * @param ocrElement 元素
     * @param recoverSelected 是否恢复选中状态
     * @param isTranslateMenu 是否是翻译
     */
    void showPopMenu(OcrElement ocrElement, boolean recoverSelected, boolean isTranslateMenu);

    /**
     * 清除气泡菜单
     */
    void dismissPopMenu();

    /**
     * 单个选择元素
     */
    void onTouchMove(float x, float y);

    void onTouchUp();

    /**
     * 长按选择
     * @param touchDown 是否按下
     */

    void onLongPress(float x, float y, boolean touchDown);

    /**
     * 框选框选区域
     */
    void updateRects(float[] boundRegions, int[] regionTypes, int[] modelTypes);

    /**
     * 同步划词过的区域选择
     */
    void updateSelectedRegions(float[] boundRegions, int[] regionTypes, int[] modelTypes);

    /**
     * 渲染彩色
     */
    void highlightRegions(float[] boundRegions, int[] regionTypes, int[] modelTypes);

    void resetSelection();

    void clearSelection();

    /**
     * Switches the editor to the given TransformTask state.
     */
    void setEditMode(TransformTask.TransformState newState);

    void showElements(List<ElementData> elements, RectF showArea);
}
