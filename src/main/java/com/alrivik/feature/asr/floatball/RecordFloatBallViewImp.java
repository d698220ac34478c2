/*
 * Recording float ball: an inflated 104 × 52 dp layout whose tap regions either open the recorder
 * UI or pause and resume recording, with a background that follows the dock side and the drag
 * state. The base constructor calls initView and then updateUI, so every view field is built
 * before this class's constructor body runs. updateUI reads the recording state from the
 * ASRRecordClient singleton to set the animation and the icon, then reapplies the stored
 * background type. showBall and hideBall pair the visibility change with adding or removing this
 * view as an upload listener, and each listener callback only schedules another refresh.
 */
package com.alrivik.feature.asr.floatball;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririlin.browser.R;
import com.alrivik.feature.asr.ASRRecordClient;
import com.alrivik.feature.asr.AsrStat;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import asr.importer.FileUploadListener;

import java.io.File;

import viewutil.ViewHitUtils;

import app.sysinfo.DimenUtil;

import message.EventDispatcher;
import message.MessageIds;

public class RecordFloatBallViewImp extends RecordFloatBallView implements FileUploadListener{
    private LottieAnimationViewEx animationView;
    private ImageView playStateView;
    private FrameLayout ballContainer;
    /**
     * Last value passed to setContainerBg (0 left, 1 right, 2 moving); stored so that every
     * refresh picks the day or night drawable again for the same state.
     */
    private int containerBgType;

    public RecordFloatBallViewImp(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        ballHeight = DimenUtil.dpToPxI(52.0F);
        ballWidth = DimenUtil.dpToPxI(104.0F);
        ballView = LayoutInflater.from(context).inflate(R.layout.asr_record_float_ball, null);
        ballView.setBackgroundResource(R.drawable.clouddrive_audio_floatball_left_day_bg);
        // Type 1 matches the right-edge start position that the base class sets on the first
        // layout.
        setContainerBg(1);
        ballContainer = (FrameLayout) ballView.findViewById(R.id.ball_container);
        ballContainer.setBackground(ResourceUtil.getBackgroundDrawable("asr_record_floatball_bg.png"));
        FrameLayout container = (FrameLayout) ballView.findViewById(R.id.animation_container);
        LayoutParams params = new LayoutParams(DimenUtil.dpToPxI(24.0F), DimenUtil.dpToPxI(24.0F));
        params.gravity = Gravity.CENTER;
        animationView = new LottieAnimationViewEx(context);
        animationView.loop(true);
        container.addView(animationView);

        playStateView = (ImageView) ballView.findViewById(R.id.play_state);
        // ballWidth and ballHeight also drive the base class's hit test, clamping and docking, so
        // this size must match them.
        addView(ballView, new LayoutParams(ballWidth, ballHeight));
    }

    @Override
    public void onBallTap(MotionEvent event) {
        // The coordinates come from the parent's onTouchEvent; a tap on the ball outside both
        // regions does nothing.
        float tapX = event.getX();
        float tapY = event.getY();
        if (ViewHitUtils.isPointInView(ballContainer, tapX, tapY)) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ASR_FLOAT_BALL_CLICK);
            AsrStat.statClick("floatball", "ball_click", "floatball_ball_click");
        } else if (ViewHitUtils.isPointInView(playStateView, tapX, tapY)) {
            // Any state other than recording counts as paused, so a tap then resumes.
            if (ASRRecordClient.getInstance().getRecordState() == ASRRecordClient.RecordState.recording) {
                ASRRecordClient.getInstance().pauseRecord("floatball");
                AsrStat.statClick("floatball", "pause_click", "floatball_pause_click");
            } else {
                ASRRecordClient.getInstance().resumeRecord("floatball");
                AsrStat.statClick("floatball", "resume_click", "floatball_resume_click");
            }
        }
    }

    @Override
    public void onDragStart() {
        setContainerBg(2);
    }

    @Override
    public void onDockLeft() {
        setContainerBg(0);
    }

    @Override
    public void onDockRight() {
        setContainerBg(1);
    }

    @Override
    public void updateUI() {
        ASRRecordClient.RecordState state = ASRRecordClient.getInstance().getRecordState();
        // Sets the animation on every refresh. It is started only while recording and is
        // stopped otherwise.
        animationView.setAnimation("lottie/audio/asr_recording/data.json");
        animationView.setImageAssetsFolder("lottie/audio/asr_recording/images");
        if (state == ASRRecordClient.RecordState.recording) {
            animationView.playAnimation();
            // Uses the same recording test that onBallTap uses to choose between pause and resume.
            playStateView.setImageDrawable(ResourceUtil.getDrawable("asr_record_pause.png"));
        } else {
            animationView.cancelAnimation();
            playStateView.setImageDrawable(ResourceUtil.getDrawable("asr_record_recording.png"));
        }
        // Reapplies the stored type so the background switches to the current day or night
        // drawable.
        setContainerBg(containerBgType);
        invalidate();
    }

    public void hideBall() {
        setVisibility(GONE);
        ballView.setVisibility(GONE);
        ASRRecordClient.getInstance().removeListener(this);
    }

    public void showBall() {
        setVisibility(VISIBLE);
        ballView.setVisibility(VISIBLE);
        // Refreshes before registering, so the ball shows the current state even if no upload
        // event arrives.
        updateUI();
        ASRRecordClient.getInstance().addListener(this);
        AsrStat.statShow("floatball_ball_show");
    }

    public void setContainerBg(int type) {
        containerBgType = type;
        // Any type other than 0, 1 or 2 is still stored but leaves the background unchanged.
        if (type == 0) {
            ballView.setBackgroundResource(ResourceUtil.isNightMode() ? R.drawable.clouddrive_audio_floatball_left_night_bg : R.drawable.clouddrive_audio_floatball_left_day_bg);
        } else if (type == 1) {
            ballView.setBackgroundResource(ResourceUtil.isNightMode() ? R.drawable.clouddrive_audio_floatball_right_night_bg : R.drawable.clouddrive_audio_floatball_right_day_bg);
        } else if (type == 2) {
            ballView.setBackgroundResource(ResourceUtil.isNightMode() ? R.drawable.clouddrive_audio_floatball_move_night_bg : R.drawable.clouddrive_audio_floatball_move_day_bg);
        }
        invalidate();
    }

    @Override
    public void onFileStart(File file) {
        // Each upload callback ignores its arguments and posts a full refresh through
        // ThreadManager instead of calling updateUI directly.
        ThreadManager.post(2, () -> {
           updateUI();
        });
    }

    @Override
    public void onCancel() {
        ThreadManager.post(2, () -> {
            updateUI();
        });
    }

    @Override
    public void onFinish() {
        ThreadManager.post(2, () -> {
            updateUI();
        });
    }

    @Override
    public void onFileError(File file) {
        ThreadManager.post(2, () -> {
            updateUI();
        });
    }
}
