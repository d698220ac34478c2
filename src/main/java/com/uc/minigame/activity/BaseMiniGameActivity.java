/*
 * Hosts a mini game full screen through a MiniGamePresenter. onCreate creates the presenter only
 * when the host core is attached and the mini program module asks for full screen. Otherwise it
 * reopens the intent's game as a deep link and finishes, leaving gameView null. Launch intents
 * reach handleIntent with "init_start" from onCreate and "hot_start" from onNewIntent, which
 * either refreshes the running game or resets the presenter for a different one. Callbacks that
 * use gameView check it for null first.
 */
package com.uc.minigame.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.uc.minigame.game.MiniGamePresenter;
import com.uc.minigame.model.MiniGameInfo;
import com.uc.util.base.assistant.ExceptionReporter;

import app.core.AppCore;
import app.util9.MiniGameLinks;
import app.util9.MiniGameLog;
import app.util9.PrefsUtil;

import app.core2.MiniGameUrlParser;

public class BaseMiniGameActivity extends Activity {

    /**
     * Info of the game currently hosted; it is null until the first launchable intent reaches
     * handleIntent while a presenter exists.
     */
    private MiniGameInfo gameInfo;
    /**
     * Created only on the full-screen path of onCreate and set back to null in onDestroy.
     */
    private MiniGamePresenter gameView;

    /**
     * finish() does not stop execution, so a game that cannot launch returns right after it.
     */
    private void handleIntent(Intent intent, String type) {
        MiniGameInfo launchGameInfo = intent.getParcelableExtra("info");
        // Falls back to the current time when the intent has no "navitime" extra; the value is
        // applied only when a different game starts.
        long naviTime = intent.getLongExtra("navitime", System.currentTimeMillis());
        if (!MiniGameUrlParser.isLaunchable(launchGameInfo)) {
            finish();
            return;
        }
        // Without a presenter there is nothing to launch into, so the intent is dropped.
        if (gameView == null) {
            return;
        }
        // Two infos count as the same game when they share a non-empty gameId or a non-empty
        // clientId; for example, equal gameIds with different clientIds still match. A null on
        // either side means a different game.
        boolean sameMiniGame = false;
        if (launchGameInfo != null && gameInfo != null) {
            sameMiniGame = (!TextUtils.isEmpty(launchGameInfo.gameId)
                    && launchGameInfo.gameId.equals(gameInfo.gameId)) ||
                    (!TextUtils.isEmpty(launchGameInfo.clientId)
                            && launchGameInfo.clientId.equals(gameInfo.clientId));
        }
        if (sameMiniGame) {
            // The new intent's data is merged into the stored info and the game is relaunched
            // without a reset, panel binding or new launch time.
            gameInfo.mergeGameInfo(launchGameInfo);
            gameView.setGameInfo(gameInfo);
            gameView.launch(type);
        } else {
            // Only a game that was launched before needs a reset; on the first launch gameInfo is
            // still null.
            if (gameInfo != null) {
                gameView.reset();
            }
            gameInfo = launchGameInfo;
            gameView.setGameInfo(gameInfo);
            gameView.setLaunchTime(naviTime);
            gameView.bindPanel();
            gameView.launch(type);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public Resources getResources() {
        // Loads split-installed resources into this activity's Resources on every call before
        // returning them, so resources from split modules resolve here.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MiniGameLog.debug("BaseMiniGameActivity", "[onActivityResult][" + requestCode + "][" + resultCode + "]");
        AppCore.getInstance().getMiniProgramModule().handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // gameView is null when onCreate took the finish path, so the call is skipped if a
        // configuration change arrives before the activity ends.
        if (gameView != null) {
            gameView.onOrientationChanged(newConfig.orientation);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MiniGameLog.debug("BaseMiniGameActivity", "Activity[" + getClass().getSimpleName() + "] onCreate");
        // Runs before super.onCreate and setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        if (AppCore.getInstance().isHostAttached()
                && AppCore.getInstance().getMiniProgramModule().isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The cutout mode field exists only from Android P, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = 1;
            }
            getWindow().setAttributes(lp);
            MiniGameLog.log("BaseMiniGameActivity handleFullScreen");
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

            // The presenter must exist and its view must be set before handleIntent, which returns
            // early while gameView is null.
            gameView = new MiniGamePresenter(this, null);

            setContentView(gameView.getView());

            handleIntent(getIntent(), "init_start");

            AppCore.getInstance().getMiniProgramModule().prepare();

            // Stores the launch time in preferences. A failing apply falls back to a synchronous
            // commit, and any failure is reported and swallowed so that startup continues.
            long currentTimeMillis = System.currentTimeMillis();
            try {
                SharedPreferences prefs = PrefsUtil.getPreferences("598B235FE1D52787F2C4D9F3ED9FDDD1");
                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        editor.putLong("97829CCF20B8AB147DE8305A9F19D477", currentTimeMillis);
                        try {
                            editor.apply();
                        } catch (Throwable e) {
                            ExceptionReporter.report(e);
                            editor.commit();
                        }
                    }
                }
            } catch (Throwable e) {
                ExceptionReporter.report(e);
            }

            // The full-screen path ends here; the code below runs only when no presenter was
            // created.
            return;
        }

        // If the intent carries launchable game info, a deep link built from it is opened with
        // ACTION_VIEW and any error is ignored; the activity finishes either way.
        Intent intent = getIntent();
        if (intent != null) {
            boolean isMiniGame;
            MiniGameInfo gameInfo = intent.getParcelableExtra("info");
            isMiniGame = MiniGameUrlParser.isLaunchable(gameInfo);
            if (isMiniGame) {
                try {
                    String miniGameScheme = MiniGameLinks.buildDeepLink(gameInfo, true);
                    Intent rebackIntent = new Intent(Intent.ACTION_VIEW);
                    rebackIntent.setAction(Intent.ACTION_VIEW);
                    rebackIntent.setData(Uri.parse(miniGameScheme));
                    startActivity(rebackIntent);
                } catch (Exception e) {
                    //ignore
                }
            }
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        MiniGameLog.debug("BaseMiniGameActivity", "Activity[" + getClass().getSimpleName() + "] onDestroy");

        super.onDestroy();
        if (gameView != null) {
            gameView.onDestroy();
            gameView = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed and passed to the presenter only while a game is hosted; otherwise the
        // default handling applies.
        if (gameView != null && event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_BACK) {
            gameView.onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, "hot_start");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the same immersive flags as onCreate each time focus is gained, in either
        // start mode.
        if (hasFocus) {
            MiniGameLog.log("BaseMiniGameActivity handleFullScreen");
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
