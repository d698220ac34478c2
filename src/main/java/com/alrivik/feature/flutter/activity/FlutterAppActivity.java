/*
 * Hosts a Flutter view wrapper as the whole content of an AppCompat activity, taking the theme
 * from manifest meta-data and the window background from the launching intent. onCreate builds the
 * wrapper through FlutterViewRegistry from the intent's "url" extra and an ActivityResultCallback.
 * Every later lifecycle callback, back press and activity result is forwarded to that same
 * wrapper. The wrapper field is assigned only in onCreate, so the forwarding methods rely on
 * onCreate having run first.
 */
package com.alrivik.feature.flutter.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.statusbar.StatusBarManager;

import statusbar.StatusBarController;

public class FlutterAppActivity extends AppCompatActivity {

  /**
   * Name of the opaque constant, used where no background mode is chosen explicitly.
   */
  protected static final String defaultBackgroundMode = BackgroundMode.opaque.name();
  private NewFlutterViewWrapper flutterView;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    flutterView.forwardActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    flutterView.onBackPressed();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Get the requested theme from the manifest to use for rendering
    try {
      // Reads this activity's own manifest entry; setTheme has to run before super.onCreate for
      // the window to be created with the normal theme instead of the launch theme.
      ActivityInfo activityInfo =
          getPackageManager()
              .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
      Bundle metadata = activityInfo.metaData;
      if (metadata != null) {
        final int normalTheme =
            metadata.getInt("io.flutter.embedding.android.NormalTheme", -1);
        // getInt returns the supplied default -1 when the key is absent, so -1 means no theme was
        // declared.
        if (normalTheme != -1) {
          setTheme(normalTheme);
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(
          "FlutterAppActivity",
          "Could not read meta-data for FlutterActivity. Using the launch theme as normal theme.");
    }
    super.onCreate(savedInstanceState);
    // 透明背景模式需要设置一下窗口
    BackgroundMode backgroundMode =
        getIntent().hasExtra("background_mode")
            ? BackgroundMode.valueOf(getIntent().getStringExtra("background_mode"))
            : BackgroundMode.opaque;
    // Without a "background_mode" extra the mode is opaque; with one, valueOf accepts only an
    // exact constant name such as "transparent" and throws for anything else.
    if (backgroundMode == BackgroundMode.transparent) {
      getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // FLAG_LAYOUT_NO_LIMITS lets the transparent window extend past the screen bounds instead of
      // being clipped to them.
      getWindow()
          .setFlags(
              WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
              WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    // A missing "url" extra becomes the empty string; the callback lets the Flutter side set this
    // activity's result and close it.
    flutterView =
        FlutterViewRegistry.getInstance().createViewWrapper(
            this,
            getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : "",
            new ActivityResultCallback(this),
            true
        );
    // The wrapper's onCreate runs before it is attached with setContentView.
    flutterView.onCreate();

    setContentView(flutterView);

    // 这里 statusbar 风格切换一下
    StatusBarController statusBarController = new StatusBarController(this);
    StatusBarManager.getInstance().getStatusBarFactory().apply(statusBarController);
  }

  @Override
  protected void onDestroy() {
    // The framework callback runs first, then the wrapper is destroyed.
    super.onDestroy();
    flutterView.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    flutterView.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    flutterView.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
    flutterView.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    flutterView.onStop();
    // The page-stop statistic is sent only when a current page is recorded.
    if (StatAgent2.getCurrentPage() != null) {
      StatAgent.onPageStop(StatAgent2.getCurrentPage());
    }
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
  }

  @Override
  protected void onUserLeaveHint() {
    super.onUserLeaveHint();
  }

  /**
   * Constant names are matched by string against the "background_mode" extra, so renaming one
   * breaks intents built with the old name.
   */
  public enum BackgroundMode {
    opaque,
    transparent;
  }
}
