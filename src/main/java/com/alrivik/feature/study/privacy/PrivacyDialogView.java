/*
 * A rounded dialog that shows offline privacy-mode preparation as a simulated progress bar and,
 * once ready, shows start and cancel buttons. Its children are built lazily on the first
 * setVisibility(VISIBLE), which also subscribes to the host's CameraMainViewModel. For each
 * PrivacyPrepareProgress stage it sets a status text, jumps the bar to a base value and runs a
 * ProgressCountDownTimer toward that stage's ceiling. A network listener freezes the timer when
 * connectivity drops during the two download stages and restarts it when the connection returns.
 * The bar, currentProgress and countDownTimer are shared by the stage observer, the listener and
 * resetProgress.
 */
package com.alrivik.feature.study.privacy;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.format.Formatter;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.Button;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.webcore.NetworkChangeNotifier;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.scan.step.ScanStepClipListener;
import app.sysinfo.DimenUtil;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import java.util.Map;

public class PrivacyDialogView extends RoundedFrameLayout implements ScanStepClipListener {

    /**
     * Max is 1000, so stage values such as 200 or 970 are tenths of the full bar.
     */
    private ProgressBar progressBar;
    private TextView loadingText;
    private TextView descriptionText;
    private TextView statusText;
    private TextView sizeText;
    private Button startButton;
    private Button cancelButton;
    private ImageView closeButton;
    /**
     * Bar value read by the network listener on loss or return of the connection; on return it is
     * the starting point of the resumed timer.
     */
    private int currentProgress;
    /**
     * The one timer driving the bar; stages that replace it cancel the old one first so two timers
     * never write the bar at once.
     */
    private ProgressCountDownTimer countDownTimer;
    /**
     * Supplies CameraMainViewModel for the stage, visibility and status LiveData, and is passed to
     * the stat reporting calls.
     */
    private ExtendedViewModelHub host;
    /**
     * Added to NetworkChangeNotifier on the first show and removed by unregisterListener.
     */
    NetworkChangeNotifier.NetworkChangeListener networkListener;

    public PrivacyDialogView(@NonNull Context context, ExtendedViewModelHub host) {
        super(context);
        // Built in the constructor so addListener and removeListener receive the same instance.
        networkListener = new NetworkChangeNotifier.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(int newConnectionType) {
                // Only the two download stages run timers that depend on the network; other
                // stages, and a null value before any stage is posted, are ignored.
                PrivacyPrepareProgress progress = host.getViewModel(CameraMainViewModel.class).getPrivacyProgress().getValue();
                if (progress != PrivacyPrepareProgress.PRE_DOWNLOAD_CROP && progress != PrivacyPrepareProgress.PRE_DOWNLOAD_SCAN_FLOW) {
                    return;
                }
                int networkType = Network.currentType;
                if (NetworkUtil.isNetworkAvailable()) {
                    // resume the simulated progress from where it stopped when the network was lost
                    currentProgress = progressBar.getProgress();
                    // A bar at 0 has no stage progress to continue, so no timer is restarted.
                    if (currentProgress > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        int included = currentProgress;
                        // Reapplies the saved value before the new timer's first tick.
                        setProgressBar(included);
                        // The resume timer runs 30 s in 500 ms ticks from the saved value up to
                        // 570 in the crop stage or 970 in the scan-flow stage; for example,
                        // resuming crop at 400 reaches 400 + 0.5 × 170 = 485 after 15 s.
                        countDownTimer = new ProgressCountDownTimer(30 * 1000L, 500L, currentProgress, progress == PrivacyPrepareProgress.PRE_DOWNLOAD_CROP ?
                                570 :
                                970
                        );
                        countDownTimer.start();
                    }
                } else {
                    // Cancelling on loss stops the bar from advancing while the download cannot
                    // progress.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (progressBar != null) {
                        // The bar's value is saved here when the timer stops. The resume branch
                        // above reads the bar again and continues from that point.
                        currentProgress = progressBar.getProgress();
                    }
                    // Shown on every loss event that arrives during a download stage.
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PrivacyDialogView_7e87d892), Toast.LENGTH_SHORT);
                }
            }
        };
        this.host = host;
        int themeFlag = ResourceUtil.themeFlag;
        setRadius(DimenUtil.dpToPx(20));
        setRadiusEnable(true);
    }

    /**
     * Animates on API 24 (N) and later, where the two-argument setProgress exists; older versions
     * jump straight to the value. It needs progressBar, which exists only after the first VISIBLE
     * call.
     */
    private void setProgressBar (int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Switches between the loading layout (bar, status and size texts shown, buttons hidden) and
     * the finished layout (start and cancel buttons shown, progress widgets hidden), each with its
     * own fixed caption. It must run after the first setVisibility(VISIBLE), because the children
     * are null before then. The close button reads cancelButton's visibility, so this state also
     * decides what close does.
     */
    public void setLoadingState(boolean state) {
        if (state) {
            startButton.setVisibility(GONE);
            cancelButton.setVisibility(GONE);
            sizeText.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            statusText.setVisibility(VISIBLE);
            loadingText.setText("正在为您开启");
        } else {
            startButton.setVisibility(VISIBLE);
            cancelButton.setVisibility(VISIBLE);
            sizeText.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            statusText.setVisibility(GONE);
            loadingText.setText("已为您开启");
        }
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> params) {
        int topBarOffset = params.get("TOP_BAR_MARGIN");
        int bottomBarOffset = params.get("BOTTOM_BAR_MARGIN");
        int windowHeight = params.get("WINDOW_HEIGHT");
        int totalHeight = windowHeight - topBarOffset - bottomBarOffset;
        int defaultHeight = ResourceUtil.themeFlag;
        defaultHeight = DimenUtil.dpToPx(362);
        // Example in dp: 462 free gives padding 50, which is above 30, so both margins are the bar
        // offset plus 50; 400 free gives 19, so the fallback 74 top and 92 bottom are used.
        int verticalPadding = (totalHeight - defaultHeight) / 2;
        int topMargin = DimenUtil.dpToPx(74);
        int bottomMargin = DimenUtil.dpToPx(92);
        if (verticalPadding > DimenUtil.dpToPx(30)) {
            bottomMargin = verticalPadding;
        } else {
            verticalPadding = topMargin;
        }
        LayoutParams params1 = (LayoutParams) getLayoutParams();
        params1.topMargin = topBarOffset + verticalPadding;
        params1.bottomMargin = bottomBarOffset + bottomMargin;
        setLayoutParams(params1);
    }

    @Override
    public void onBarMarginsApplied(Map params) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        int thresholdHeight = ResourceUtil.themeFlag;
        thresholdHeight = DimenUtil.dpToPx(300);
        if (measuredHeight < thresholdHeight) {
            if (descriptionText != null) {
                descriptionText.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE && loadingText == null) {
            ExtendedViewModelHub host = this.host;
            Context context = getContext();

            // Added first so the frame draws it behind every later child.
            ImageView bgImageView = new ImageView(context);
            LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            bgImageView.setImageDrawable(ResourceUtil.getDrawable("camera_privacy_dialog_bg.png"));
            bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(bgImageView, bgParams);

            loadingText = new TextView(context);
            loadingText.setText("正在为您开启");
            loadingText.setTextColor(0xFF565656);
            loadingText.setTextSize(16);
            LayoutParams loadingTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            loadingTextParams.leftMargin = DimenUtil.dpToPx(24);
            loadingTextParams.topMargin = DimenUtil.dpToPx(36);
            addView(loadingText, loadingTextParams);

            TextView titleText = new TextView(context);
            titleText.setText("离线扫描模式");
            titleText.setTextColor(0xFF333333);
            titleText.setTextSize(25);
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.leftMargin = DimenUtil.dpToPx(24);
            titleParams.topMargin = DimenUtil.dpToPx(64);
            addView(titleText, titleParams);

            ImageView betaIcon = new ImageView(context);
            betaIcon.setImageDrawable(ResourceUtil.getDrawable("camera_beta_icon.png"));
            LayoutParams betaIconParams = new LayoutParams(DimenUtil.dpToPx(40), DimenUtil.dpToPx(16));
            betaIconParams.leftMargin = DimenUtil.dpToPx(24);
            betaIconParams.topMargin = DimenUtil.dpToPx(104);
            addView(betaIcon, betaIconParams);

            ImageView docIcon = new ImageView(context);
            docIcon.setImageDrawable(ResourceUtil.getDrawable("camera_privacy_doc_icon.png"));
            LayoutParams docIconParams = new LayoutParams(DimenUtil.dpToPx(126), DimenUtil.dpToPx(128));
            docIconParams.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(docIcon, docIconParams);

            descriptionText = new TextView(context);
            descriptionText.setText("离线扫描模式开启后，将为您离线处理文档扫描效果（断网也可以用），仅限导出到当前设备本地，无法自动备份到扫描历史。\n\n建议在不安全或者陌生网络环境下开启，用于规避网络泄露风险。");
            descriptionText.setTextColor(ColorUtil.withAlpha(0.6f, 0xff000000));
            descriptionText.setTextSize(14);
            // Uniform auto-size shrinks the text to fit the fixed 110dp height set below.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(descriptionText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            descriptionText.setSingleLine(false);
            LayoutParams descriptionTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(110));
            descriptionTextParams.leftMargin = DimenUtil.dpToPx(24);
            descriptionTextParams.bottomMargin = DimenUtil.dpToPx(114);
            descriptionTextParams.topMargin = DimenUtil.dpToPx(142);
            descriptionTextParams.rightMargin = DimenUtil.dpToPx(24);
            addView(descriptionText, descriptionTextParams);

            statusText = new TextView(context);
            statusText.setTextColor(ColorUtil.withAlpha(0.6f, 0xff000000));
            statusText.setTextSize(12);
            LayoutParams statusTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            statusTextParams.leftMargin = DimenUtil.dpToPx(24);
            statusTextParams.bottomMargin = DimenUtil.dpToPx(52);
            statusTextParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            addView(statusText, statusTextParams);

            sizeText = new TextView(context);
            sizeText.setTextColor(ColorUtil.withAlpha(0.4f, 0xff000000));
            sizeText.setTextSize(12);
            LayoutParams sizeTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            sizeTextParams.rightMargin = DimenUtil.dpToPx(24);
            sizeTextParams.bottomMargin = DimenUtil.dpToPx(52);
            sizeTextParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            addView(sizeText, sizeTextParams);

            // The horizontal style gives a determinate bar; its max of 1000 sets the scale for
            // every stage value used below.
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(1000);
            progressBar.setProgress(0);
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.camera_privacy_progress));
            LayoutParams progressBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(6));
            progressBarParams.leftMargin = DimenUtil.dpToPx(24);
            progressBarParams.rightMargin = DimenUtil.dpToPx(24);
            progressBarParams.bottomMargin = DimenUtil.dpToPx(34);
            progressBarParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            addView(progressBar, progressBarParams);

            closeButton = new ImageView(context);
            closeButton.setImageDrawable(ResourceUtil.getDrawable("camera_privacy_cancel.png"));
            LayoutParams closeButtonParams = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            closeButtonParams.rightMargin = DimenUtil.dpToPx(8);
            closeButtonParams.topMargin = DimenUtil.dpToPx(8);
            closeButtonParams.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(closeButton, closeButtonParams);

            startButton = new Button(context);
            startButton.setText(ResourceUtil.getString(R.string.PrivacyDialogView_e759da09));
            startButton.setTextColor(0xFFFFFFFF);
            startButton.setTextSize(14);
            int roundCornerRadius = DimenUtil.dpToPx(12);
            startButton.setBackground(ResourceUtil.createRoundedBackground(roundCornerRadius, roundCornerRadius, roundCornerRadius, roundCornerRadius, 0xFF3B45EF));
            LayoutParams startButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46));
            startButtonParams.leftMargin = DimenUtil.dpToPx(24);
            startButtonParams.rightMargin = DimenUtil.dpToPx(24);
            startButtonParams.bottomMargin = DimenUtil.dpToPx(48);
            startButtonParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            addView(startButton, startButtonParams);
            // Hidden until setLoadingState(false) shows it.
            startButton.setVisibility(GONE);

            cancelButton = new Button(context);
            cancelButton.setText(ResourceUtil.getString(R.string.PrivacyDialogView_ec557c62));
            cancelButton.setTextColor(ColorUtil.withAlpha(0.6f, 0));
            cancelButton.setTextSize(12);
            cancelButton.setBackgroundColor(0x00000000);
            LayoutParams cancelButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40));
            cancelButtonParams.leftMargin = DimenUtil.dpToPx(24);
            cancelButtonParams.rightMargin = DimenUtil.dpToPx(24);
            cancelButtonParams.bottomMargin = DimenUtil.dpToPx(4);
            cancelButtonParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            addView(cancelButton, cancelButtonParams);
            // Hidden until setLoadingState(false) shows it.
            cancelButton.setVisibility(GONE);

            // observeForever has no lifecycle owner, so stage changes update the bar even while
            // the dialog is hidden.
            host.getViewModel(CameraMainViewModel.class).getPrivacyProgress().observeForever(
                    progress -> {
                        if (progress == null) {
                            return;
                        }
                        switch (progress) {
                            // First stage: 4 s of 500 ms ticks from 0 to 180, so the bar is at 90
                            // after 2 s. It assigns a new timer without cancelling an earlier one.
                            case PREPARE_WALLE:
                                statusText.setText("数据处理环境加密中...");
                                setProgressBar(0);
                                countDownTimer = new ProgressCountDownTimer(1000 * 4, 500, progressBar.getProgress(), 180);
                                countDownTimer.start();
                                break;
                            // Crop download: the bar jumps to 200 and climbs toward 590 over 20 s.
                            // The timer starts only when the network is up; otherwise the network
                            // listener starts a 30 s resume timer once the connection returns,
                            // because 200 is above 0.
                            case PRE_DOWNLOAD_CROP: {
                                statusText.setText("智能裁剪模型下载中...");
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                setProgressBar(200);
                                countDownTimer = new ProgressCountDownTimer(20000, 500, 200, 590);
                                int networkType = Network.currentType;
                                if (NetworkUtil.isNetworkAvailable()) {
                                    countDownTimer.start();
                                }
                                // Clears any size left from an earlier run until the asynchronous
                                // size arrives.
                                sizeText.setText("");
                                // If the tab id has no registered feature, preload never calls
                                // back and the size text stays empty.
                                PrivacyFeatureManager.getInstance().preload(NorsaNixID.PAPER_SCAN.getUniqueTabId(), new ValueCallback<Long>() {
                                    @Override
                                    public void onReceiveValue(Long value) {
                                        ThreadManager.post(2, () -> {
                                            // A size of 0 or less leaves the text empty; otherwise
                                            // formatShortFileSize turns the byte count into a
                                            // short unit string appended to the label.
                                            if (value > 0) {
                                                sizeText.setText(ResourceUtil.getString(R.string.PrivacyDialogView_01c412de) + Formatter.formatShortFileSize(getContext(), value));
                                            }
                                        });
                                    }
                                });
                                break;
                            }
                            // Scan-flow stage: the bar jumps to 600 and climbs toward 970 over 20
                            // s, again only while the network is up.
                            case PRE_DOWNLOAD_SCAN_FLOW: {
                                statusText.setText("离线处理模型配置中...");
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                setProgressBar(600);
                                countDownTimer = new ProgressCountDownTimer(20000, 500, 600, 970);
                                int networkType = Network.currentType;
                                if (NetworkUtil.isNetworkAvailable()) {
                                    countDownTimer.start();
                                }
                                break;
                            }
                            // Final stage: the timer stops and the bar is set to 980 with no
                            // further animation; nothing in this class moves it to 1000.
                            case PREPARE_EXECUTOR:
                                statusText.setText("隐私安全模式启动中...");
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                setProgressBar(980);
                                break;
                            default:
                                break;
                        }
                    }
            );

            // A false value hides the view; true is ignored here, so showing the dialog is left to
            // callers of setVisibility.
            host.getViewModel(CameraMainViewModel.class).getPrivacyDialogVisible().observeForever(
                    status -> {
                        if (!status) {
                            setVisibility(GONE);
                        }
                    }
            );

            // When the finished buttons are shown, close simply hides the dialog. During loading
            // it instead posts privacy status OFF and emits a title event without hiding the view
            // here. The stat is reported in both cases.
            closeButton.setOnClickListener(v -> {
                PrivacyStatHelper.reportDownloadToastCancel(host);
                if (cancelButton.getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                } else {
                    CameraMainViewModel viewModel = host.getViewModel(CameraMainViewModel.class);
                    viewModel.getPrivacyStatus().postValue(CameraPrivacyStatus.OFF);
                    viewModel.getTitleEvents().emit("离线扫描模式已取消");
                }
            });

            // Turns privacy mode OFF through the view model and reports the click; it does not
            // hide the view itself.
            cancelButton.setOnClickListener(v -> {
                host.getViewModel(CameraMainViewModel.class).getPrivacyStatus().postValue(CameraPrivacyStatus.OFF);
                PrivacyStatHelper.reportOfflineScanClick(host);
            });

            // Hides the dialog and reports the click, leaving the privacy status unchanged.
            startButton.setOnClickListener(v -> {
                setVisibility(GONE);
                PrivacyStatHelper.reportScanButtonClick(host);
            });

            // Registered once, together with the observers, because this block runs only on the
            // first show.
            NetworkChangeNotifier.getInstance().addListener(networkListener);
        }
        super.setVisibility(visibility);
    }

    /**
     * Removes the network listener added on the first show.
     */
    public void unregisterListener() {
        NetworkChangeNotifier.getInstance().removeListener(networkListener);
    }

    /**
     * Stops the timer and sets the bar to 0 without animation; it does nothing before the first
     * show, when the bar is null. currentProgress keeps its old value, but the network listener
     * reads the bar again before using it.
     */
    public void resetProgress() {
        if (progressBar != null) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            progressBar.setProgress(0);
        }
    }

    /**
     * Moves the bar linearly from startProgress to endProgress over the timer's duration. It is an
     * inner class so that each tick can call setProgressBar.
     */
    class ProgressCountDownTimer extends CountDownTimer {

        private int startProgress;

        private  int endProgress;

        /**
         * Kept because CountDownTimer exposes no getter for its total duration, which onTick needs
         * to work out the elapsed fraction.
         */
        private  long durationMillis;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until timer will complete and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ProgressCountDownTimer(long millisInFuture, long countDownInterval, int startProgress, int endProgress) {
            super(millisInFuture, countDownInterval);
            this.startProgress = startProgress;
            this.endProgress = endProgress;
            this.durationMillis = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计算当前进度
            int newProgress = (int) (startProgress + (((float)(durationMillis - millisUntilFinished)) / (durationMillis)) * (endProgress - startProgress));
            setProgressBar(newProgress);
        }

        @Override
        public void onFinish() {
        }
    }

}
