/*
 * A menu view whose inflated layout holds a titled action bar and a size seek bar. Progress is
 * clamped to 1–100 and turned into a 0.01–1 size, shown as a multiple of the initial size and
 * passed to the listener, tagged DRAG while the thumb is held and SET otherwise. setInitSize moves
 * the bar and also sends an update itself.
 */
package com.bririlin.qieditorui.mosaic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.qieditorui.menu.IOnMenuSizeChangeListener;

import menu.MenuPanel;
import menu.MenuView;

import java.util.Locale;

public class QIMosaicMenuBar extends FrameLayout implements MenuView {

    private final MenuPanel actionBar;
    private final TextView sizeText;
    private final SeekBar seekBar;

    /**
     * Slider fraction shown as x1.0 in the label; the constructor sets it to 0.5 and setInitSize
     * ignores 0, so it is never a zero divisor.
     */
    private float initialSize;
    private IOnMenuSizeChangeListener sizeChangeListener;

    public QIMosaicMenuBar(@NonNull Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_mosaic_menu, null);
        seekBar = root.findViewById(R.id.seek_bar);
        addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        actionBar = new MenuPanel();
        actionBar.bindMenu(root, getContext().getString(R.string.mosaic));

        sizeText = root.findViewById(R.id.tv_stroke_wd);
        // Runs before the seek bar listener is attached, so only the direct updateSize call fires
        // here, and no size listener is set yet.
        setInitSize(0.5F);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean isDragging = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps so a size of 0 is never reported: progress 0 becomes 0.01 and progress 40
                // becomes 0.4.
                int progressNormalize = Math.min(Math.max(1, progress), 100);
                float curSize = progressNormalize / 100F;
                // The flag is set only between the start and stop of a touch, so changes from
                // setProgress in code arrive as SET.
                IOnMenuSizeChangeListener.UpdateType type = isDragging? IOnMenuSizeChangeListener.UpdateType.DRAG: IOnMenuSizeChangeListener.UpdateType.SET;
                updateSize(curSize, type);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDragging = true;
                if (sizeChangeListener != null) {
                    sizeChangeListener.onSizeChangeStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isDragging = false;
                if (sizeChangeListener != null) {
                    sizeChangeListener.onSizeChangeEnd();
                }
            }
        });
    }

    private void updateSize(@FloatRange(from=0.0, to=1.0) float curSize, IOnMenuSizeChangeListener.UpdateType type) {
        // Label shows the size relative to the initial size, floored at 0.1: with initial 0.5,
        // curSize 0.75 gives 1.5 and is shown as "x 1.5".
        float curVisualSize_log = Math.max(0.1F, curSize / initialSize);
        String sizeLabel = String.format(Locale.CHINA, "x %.1f", curVisualSize_log);
        sizeText.setText(sizeLabel);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(curSize, type);
        }
    }

    @Override
    public @NonNull View getView() {
        return this;
    }

    /** 初始化大小，该方法会设置滑动条的位置，并触发onSizeChanged事件 */
    public void setInitSize(float iniSize) {
        if (iniSize == 0f) return;
        this.initialSize = iniSize; //记下初始尺寸
        // Progress is the fraction times 100, truncated, e.g. 0.333 gives 33; if that changes the
        // bar, the seek bar listener sends its own update before the direct one below.
        seekBar.setProgress((int) (100 * iniSize));
        updateSize(iniSize, IOnMenuSizeChangeListener.UpdateType.SET);
    }

    public void setOnActionListener(MenuActionListener listener) {
        actionBar.setListener(listener);
    }

    /** 添加监听：滑动条拖动后 */
    public void setOnMenuSizeChangeListener(IOnMenuSizeChangeListener listener) {
        sizeChangeListener = listener;
    }

}
