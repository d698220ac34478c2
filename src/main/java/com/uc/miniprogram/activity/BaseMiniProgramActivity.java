/*
 * Hosts one mini game per activity instance. onCreate reads the intent's MiniProgramInfo and
 * window style, builds a MiniGamePresenter as the content view and launches through
 * launchMiniProgram; onNewIntent relaunches into the same presenter. If the host is not attached
 * or mini games are disabled, it opens the program by deep link and finishes instead.
 * launchMiniProgram holds the running program in the miniProgramInfo field, and either merges a
 * matching request into it or resets the game and swaps the new one in.
 */
package com.uc.miniprogram.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.uc.miniprogram.game.MiniGamePageView;
import com.uc.miniprogram.game.MiniGamePresenter;
import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.miniprogram.model.MiniProgramWindowInfo;

import app.miniprogram.MiniProgramLinks;
import app.miniprogram.MiniProgramLog;
import manager.MiniProgramManager;
import miniprogram.MiniProgramValidator;
import miniprogram.core.MiniProgramCore;
import app.util5.StringUtils2;

import org.json.JSONObject;

public class BaseMiniProgramActivity extends Activity {

  private MiniGamePresenter gameContainer;
  private MiniProgramInfo miniProgramInfo;
  private MiniProgramWindowInfo windowInfo;

  @SuppressLint("RestrictedApi")
  @Override
  public Resources getResources() {
    // Adds the resources of installed feature splits to this activity's Resources on every call,
    // so split-delivered assets resolve through it.
    SplitInstallHelper.loadResources(this, super.getResources());
    return super.getResources();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    MiniProgramLog.logDebugTagged("BaseMiniProgramActivity", "[onActivityResult][" + requestCode +
        "][" + resultCode + "]");
    MiniProgramCore.getInstance().getModuleE().onActivityResult(this, requestCode, resultCode,
        data);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    //更新 MiniGamePageView 的屏幕方向
    ((MiniGamePageView) gameContainer.getPageView()).onLifecycleEvent(newConfig.orientation);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    MiniProgramLog.logInfoTagged("BaseMiniProgramActivity", "Activity[" + this.getClass().getSimpleName() + "] onCreate");
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (null == intent) {
      MiniProgramLog.logErrorTagged("BaseMiniProgramActivity", "Activity intent null");
      finish();
      return;
    }

    MiniProgramInfo miniProgramInfo = intent.getParcelableExtra("info");
    // A task recreated from the recents list reuses its old intent, so the navigation time and
    // boot start time are reset to now to measure from this start.
    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
      MiniProgramLog.logWarnTagged("BaseMiniProgramActivity", "Activity onCreate launchedFromHistory");
      //手动补充数据
      intent.putExtra("navitime", System.currentTimeMillis());
      if (null != miniProgramInfo) {
        miniProgramInfo.setBootStartTime(System.currentTimeMillis());
      }
    }

    // The in-activity path needs both the host attached and mini games enabled; otherwise the else
    // branch hands off to a deep link.
    if (MiniProgramCore.getInstance().isHostAttached()
        && MiniProgramCore.getInstance().getModuleE().isMiniGameEnabled()) {
      MiniProgramCore.getInstance().getTracerService().onActivityCreate(miniProgramInfo, true);
      MiniProgramWindowInfo windowInfo = null;
      if (null != miniProgramInfo) {
        String window = miniProgramInfo.window;
        if (StringUtils2.isNotEmpty(window)) {
          // Missing keys default to navigationStyle "default" and text style "white"; any parse
          // failure logs and drops windowInfo, so both page flags below are false.
          try {
            JSONObject json = new JSONObject(window);
            String navigationStyle = json.optString("navigationStyle", "default");
            String navigationBarTextStyle = json.optString("navigationBarTextStyle", "white");
            windowInfo = new MiniProgramWindowInfo();
            windowInfo.setNavigationBarTextStyle(navigationBarTextStyle);
            windowInfo.setNavigationStyle(navigationStyle);
          } catch (Exception e) {
            MiniProgramLog.logErrorTagged("MiniProgram", "[handleWindowInfo][" + Log.getStackTraceString(e) + "]");
            windowInfo = null;
          }
        }
      }
      this.windowInfo = windowInfo;
      // Must exist before launchMiniProgram, which returns early when gameContainer is null; the
      // immersive flag is set only here, so it holds for the activity's life.
      gameContainer = new MiniGamePresenter(this, null,
                                            windowInfo != null && windowInfo.isImmersiveMode());
      setContentView(gameContainer.getView());
      // Tagged init_start here and hot_start in onNewIntent, so onLaunch can tell the two entry
      // points apart.
      launchMiniProgram(intent, miniProgramInfo, "init_start");
      MiniProgramCore.getInstance().getModuleE().exitFullscreen();
      MiniProgramCore.getInstance().getModuleE().openPage(this,
          windowInfo != null && windowInfo.isImmersiveMode(), windowInfo != null && windowInfo.isStatusBarLightText());
    } else {
      //无法在当前页面启动时，降级为 deep link 启动
      if (!MiniProgramValidator.isValid(miniProgramInfo)) {
        MiniProgramLog.logErrorTagged("BaseMiniProgramActivity", "Activity checkValid bad");
      } else {
        try {
          String deepLink = MiniProgramLinks.buildDeepLink(miniProgramInfo, true);
          Intent downgradeIntent = new Intent(Intent.ACTION_VIEW);
          downgradeIntent.setAction("android.intent.action.VIEW");
          downgradeIntent.setData(Uri.parse(deepLink));
          startActivity(downgradeIntent);
          MiniProgramLog.logWarnTagged("BaseMiniProgramActivity", "downgradeDeepLinkBoot id=" + miniProgramInfo.id +
              ", isInit=" + MiniProgramCore.getInstance().isHostAttached() +
              ", isEnableMiniGame=" + MiniProgramCore.getInstance().getModuleE().isMiniGameEnabled());
          MiniProgramCore.getInstance().getTracerService().downgradeDeepLinkBoot(miniProgramInfo,
              MiniProgramCore.getInstance().isHostAttached(),
              MiniProgramCore.getInstance().getModuleE().isMiniGameEnabled());
        } catch (Exception e) {
          MiniProgramLog.logError(Log.getStackTraceString(e));
        }
      }

      MiniProgramLog.logErrorTagged("BaseMiniProgramActivity", "activity finish");
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    MiniProgramLog.logDebugTagged("BaseMiniProgramActivity", "Activity[" + this.getClass().getSimpleName() + "] onDestroy");
    super.onDestroy();
    // Stays null when onCreate took the deep-link path, so there is only something to destroy if a
    // presenter was built.
    if (null != gameContainer) {
      gameContainer.onDestroy();
      gameContainer = null;
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The back key's release is consumed and routed to the presenter instead of the default back
    // handling.
    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
      gameContainer.onBackPressed();
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // 登录返回或 JS 回调时不重新启动
    boolean isLoginBack = intent == null ? true : "login_back".equals(intent.getStringExtra("customAction"));
    if (isLoginBack) {
      return;
    }
    boolean isJSCallback = intent == null ? true : "js_callback".equals(intent.getStringExtra("customAction"));
    if (isJSCallback) {
      return;
    }

    if (null == intent) {
      return;
    }

    MiniProgramInfo miniProgramInfo = intent.getParcelableExtra("info");
    // Unlike onCreate, this skips the host and enabled checks and reuses the existing presenter
    // with a hot_start launch.
    MiniProgramCore.getInstance().getTracerService().onActivityCreate(miniProgramInfo, false);
    launchMiniProgram(intent, miniProgramInfo, "hot_start");
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    MiniProgramLog.logDebugTagged("BaseMiniProgramActivity", "[onRequestPermissionsResult][" + requestCode);
    MiniProgramCore.getInstance().getModuleE().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Passes the field, which is still null if no launch has been accepted yet.
    MiniProgramCore.getInstance().getTracerService().onMiniAppStop(miniProgramInfo);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

  private void launchMiniProgram(Intent intent, MiniProgramInfo miniProgramInfo,
      String type) {
    // Launch time comes from the navitime extra, falling back to now when the caller left it out.
    long start = intent.getLongExtra("navitime", System.currentTimeMillis());
    // An invalid request finishes the activity even when an earlier program is running in it.
    if (!MiniProgramValidator.isValid(miniProgramInfo)) {
      finish();
      return;
    }

    if (null == gameContainer) {
      return;
    }

    // Two requests match when their non-empty id is equal, or failing that their non-empty
    // clientId, and their pageEntrance and launchOptionsQuery also compare same; the same id with
    // entrance p1 versus p2 resets the game. With no current info, as on the first launch, isSame
    // stays false.
    boolean isSame = false;
    MiniProgramInfo currentMiniProgramInfo = this.miniProgramInfo;
    //判断是否是相同的小程序
    if (null != miniProgramInfo && null != currentMiniProgramInfo) {
      boolean isSameAppId = !TextUtils.isEmpty(miniProgramInfo.id)
          && miniProgramInfo.id.equals(currentMiniProgramInfo.id);
      isSame = isSameAppId;
      if (!isSame) {
        //id 不同时比较 clientId
        boolean isSameGameId = !TextUtils.isEmpty(miniProgramInfo.clientId)
            && miniProgramInfo.clientId.equals(currentMiniProgramInfo.clientId);
        isSame = isSameGameId;
      }

      if (isSame) {
        if (!StringUtils2.isSame(miniProgramInfo.pageEntrance, currentMiniProgramInfo.pageEntrance)
            || !StringUtils2.isSame(miniProgramInfo.launchOptionsQuery, currentMiniProgramInfo.launchOptionsQuery)) {
          isSame = false;
        }
      }
    }

    if (isSame) {
      //相同的小程序 合入信息并刷新view
      this.miniProgramInfo.mergeGameInfo(miniProgramInfo);
      gameContainer.setMiniProgramInfo(this.miniProgramInfo);
      gameContainer.onLaunch(type);
      MiniProgramLog.logInfoTagged("BaseMiniProgramActivity", "reuse current activity, is same mini app. id=" + miniProgramInfo.id);
      MiniProgramCore.getInstance().getTracerService().onLaunchSameApp(miniProgramInfo);
    } else {
      //不同的小游戏 重置游戏
      if (null != this.miniProgramInfo) {
        // The old program is reset and released by its id before the field is overwritten, since
        // its id is gone afterwards.
        gameContainer.resetGame();
        MiniProgramManager.getInstance().releaseApp(this.miniProgramInfo.id);
      }

      this.miniProgramInfo = miniProgramInfo;
      gameContainer.setMiniProgramInfo(miniProgramInfo);
      gameContainer.setStartTime(start);
      // Info and start time go in first, so bindGameView and onLaunch run with the new program
      // already set.
      gameContainer.bindGameView();
      gameContainer.onLaunch(type);
      MiniProgramCore.getInstance().getTracerService().onActivityInitFinish(miniProgramInfo);
    }
  }
}
