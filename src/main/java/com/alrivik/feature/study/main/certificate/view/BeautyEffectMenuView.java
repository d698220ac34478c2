/*
 * Shows a white rounded panel where the user picks one of three face effects and sets its strength
 * with a single slider. The three buttons are tagged 1, 2 and 3, and the tag is the key shared by
 * selectedEffect, the effectValues map and the listener callbacks. applyEffectValues loads the
 * levels from FaceBeautifyParams and selects the first button. After that, button clicks load the
 * stored level into the slider, and user drags write it back and report it. The slider's touch
 * start and end, and pressing the compare image, send onEffectStart and onEffectEnd to the
 * listener.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.FaceBeautifyParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import app.sysinfo.DimenUtil;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class BeautyEffectMenuView extends ConstraintLayout {
    public static final int TEXT_COLOR_DARK = Color.parseColor("#222222");
    public static final int COLOR_BLUE_SELECTED = Color.parseColor("#0D53FF");

    private EffectValueChangeListener effectValueListener;

    /**
     * Tag of the chosen button: 1 makeup, 2 thin face, 3 smooth face. It starts at 1, the same
     * effect that applyEffectValues selects.
     */
    private int selectedEffect = 1;
    /**
     * Slider level per button tag. An effect with no entry leaves the text and slider showing
     * whatever the previous effect had when it is selected.
     */
    private HashMap<Integer, Integer> effectValues = new HashMap<>();

    private ImageTextButton btnMakeup;
    private ImageTextButton btnThinFace;
    private ImageTextButton btnSmoothFace;

    private ImageTextButton[] effectButtons;
    private TextView effectValueText;
    private SeekBar effectSeekBar;

    private ImageView compareOriginView;

    private OnClickListener buttonClickListener = new OnClickListener(){

        @Override
        public void onClick(View v) {
            // Exactly one button ends up selected: the clicked view is compared by identity
            // against each of the three.
            for (ImageTextButton button : effectButtons) {
                button.setSelected(v == button);
            }
            // The tag is the Integer set in the constructor (1, 2 or 3), so this cast cannot fail
            // for these buttons.
            selectedEffect = (Integer) v.getTag();
            updateEffectValueText();
            // setProgress here fires onProgressChanged with fromUser false, so the stored value is
            // shown without being reported back to the listener.
            updateEffectSeekBar();
        }
    };

    public BeautyEffectMenuView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public BeautyEffectMenuView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout directly to this view, so the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.camera_certificate_effect_menu, this, true);

        int radius = DimenUtil.dpToPx(16);
        setBackground(new RoundRectDrawable(radius, Color.WHITE));


        btnMakeup = findViewById(R.id.btn_makeup);
        btnMakeup.setImagePosition(ImageTextButton.Position.TOP);
        btnMakeup.setImageStateDrawables(ResourceUtil.getDrawable(R.drawable.home_camera_makeup_normal), ResourceUtil.getDrawable(R.drawable.home_camera_makeup_selected));
        btnMakeup.setText(ResourceUtil.getString(R.string.BeautyEffectMenuView_baf7bfe4));
        // These tags are the effect keys used by selectedEffect, effectValues and
        // onEffectValueChanged.
        btnMakeup.setTag(1);
        btnMakeup.setNormalTextStyle(TEXT_COLOR_DARK, 10);
        btnMakeup.setSelectedTextStyle(COLOR_BLUE_SELECTED, 10);
        btnMakeup.setOnClickListener(buttonClickListener);

        btnThinFace = findViewById(R.id.btn_thin_face);
        btnThinFace.setImagePosition(ImageTextButton.Position.TOP);
        btnThinFace.setImageStateDrawables(ResourceUtil.getDrawable(R.drawable.home_camera_ic_thin_face_normal), ResourceUtil.getDrawable(R.drawable.home_camera_ic_thin_face_selected));
        btnThinFace.setText(ResourceUtil.getString(R.string.BeautyEffectMenuView_7ee7ab65));
        btnThinFace.setTag(2);
        btnThinFace.setNormalTextStyle(TEXT_COLOR_DARK, 10);
        btnThinFace.setSelectedTextStyle(COLOR_BLUE_SELECTED, 10);
        btnThinFace.setOnClickListener(buttonClickListener);


        btnSmoothFace = findViewById(R.id.btn_smooth_face);
        btnSmoothFace.setImagePosition(ImageTextButton.Position.TOP);
        btnSmoothFace.setImageStateDrawables(ResourceUtil.getDrawable(R.drawable.home_camera_ic_smooth_face_normal), ResourceUtil.getDrawable(R.drawable.home_camera_ic_smooth_face_selected));
        btnSmoothFace.setText(ResourceUtil.getString(R.string.BeautyEffectMenuView_18fb3e07));
        btnSmoothFace.setTag(3);
        btnSmoothFace.setNormalTextStyle(TEXT_COLOR_DARK, 10);
        btnSmoothFace.setSelectedTextStyle(COLOR_BLUE_SELECTED, 10);
        btnSmoothFace.setOnClickListener(buttonClickListener);


        effectButtons = new ImageTextButton[]{btnMakeup, btnThinFace, btnSmoothFace};

        effectValueText = findViewById(R.id.tv_effect_value);
        effectSeekBar = findViewById(R.id.seek_bar_effect);
        effectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every progress change, whether from a drag or from
                // setProgress.
                effectValueText.setText(String.valueOf(progress));
                // Only user drags are stored and reported, and only while a listener is set; with
                // no listener a drag moves the slider but does not change effectValues.
                if (effectValueListener != null && fromUser) {
                    effectValues.put(selectedEffect, progress);
                    effectValueListener.onEffectValueChanged(selectedEffect, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (effectValueListener != null) {
                    effectValueListener.onEffectStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (effectValueListener != null) {
                    effectValueListener.onEffectEnd();
                }
            }
        });

        compareOriginView = findViewById(R.id.iv_compare_origin);
        compareOriginView.setImageDrawable(ResourceUtil.getDrawableByName("camera_certificate_compare.png"));
        compareOriginView.setClickable(true);
        // Pressing the compare image brackets the press with onEffectStart and onEffectEnd, the
        // same pair the slider sends around a drag.
        compareOriginView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    if (effectValueListener != null) {
                        effectValueListener.onEffectStart();
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (effectValueListener != null) {
                        effectValueListener.onEffectEnd();
                    }
                }
                // Consuming every event keeps the stream on this view, so the later ACTION_UP or
                // ACTION_CANCEL arrives and the end call always follows a start.
                return true;
            }
        });
    }

    private void updateEffectValueText() {
        Integer value = effectValues.get(selectedEffect);
        if (value != null) {
            effectValueText.setText(String.valueOf(value));
        }
    }

    private void updateEffectSeekBar() {
        Integer value = effectValues.get(selectedEffect);
        if (value != null) {
            effectSeekBar.setProgress(value);
        }
    }

    public void applyEffectValues(FaceBeautifyParams params) {
        int smooth = params.getSmoothLevel();
        int white = params.getWhiteLevel();
        int thin = params.getThinLevel();

        // Slot 1 takes the white level, 2 the thin level and 3 the smooth level. For example,
        // white 40, thin 20 and smooth 60 make a later tap on the thin-face button show 20.
        effectValues.put(1, white);
        effectValues.put(2, thin);
        effectValues.put(3, smooth);

        for (ImageTextButton button : effectButtons) {
            button.setSelected(button == btnMakeup);
        }
        selectedEffect = 1;
        effectValueText.setText(String.valueOf(white));
        // This fires onProgressChanged with fromUser false, so loading params never triggers
        // onEffectValueChanged.
        effectSeekBar.setProgress(white);
    }

    public void setEffectValueChangeListener(EffectValueChangeListener effectValueListener) {
        this.effectValueListener = effectValueListener;
    }

    public interface EffectValueChangeListener {
        void onEffectValueChanged(int effect, int value);

        void onEffectStart();

        void onEffectEnd();
    }
}
