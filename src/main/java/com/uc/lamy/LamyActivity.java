/*
 * Hosts one BaseLamyPage chosen by the url and args intent extras, passes each lifecycle step to
 * the page as a state byte, and acts on the page's full-screen and status bar requests. onCreate
 * builds the page through PageRegistry and finishes at once if none is returned, so the other
 * callbacks guard on a null page. Whenever a page exists, a back press becomes
 * page.setFullScreen(true). Permission results go to the registered PermissionHandler.
 */
package com.uc.lamy;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.search.spi.PermissionHandler;
import app.search.spi.ServiceRegistry;
import com.bririlin.browser.R;
import com.uc.lamy.base.BaseLamyPage;
import com.uc.lamy.base.PageRegistry;

public class LamyActivity extends Activity implements BaseLamyPage.PageListener {
    BaseLamyPage page;

    @Override
    public void onFullScreenChanged(final boolean shouldFinishActivity) {
        // The activity always finishes; the slide animation is applied only when the flag is set.
        finish();
        if (shouldFinishActivity) {
            overridePendingTransition(R.anim.window_slide_in, R.anim.window_slide_out);
        }
    }

    @Override
    public void onBackPressed() {
        // With a page present the default back handling never runs.
        boolean isHandledPage = false;
        if (page != null) {
            isHandledPage = true;
            page.setFullScreen(true);
        }
        if (!isHandledPage) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        final String url = getIntent().getStringExtra("url");
        final Bundle args = getIntent().getBundleExtra("args");
        page = PageRegistry.createPage(this, url, args, this);
        if (page == null) {
            finish();
            return;
        }
        setContentView(page);

        if (page != null) {
            // Page states run 1 through 6 in lifecycle order: create, start, resume, pause, stop,
            // destroy.
            page.setPageState((byte) 1);
        }

        overridePendingTransition(R.anim.window_slide_in, R.anim.window_slide_out);
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            // The page learns of pause, stop and destroy before the super call, and of start and
            // resume after it.
            page.setPageState((byte) 6);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (page != null) {
            page.setPageState((byte) 4);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If no handler is registered the result is dropped.
        PermissionHandler handler = ServiceRegistry.getInstance().getPermissionHandler();
        if(handler != null){
            handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) {
            page.setPageState((byte) 3);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (page != null) {
            page.setPageState((byte) 2);
        }
    }

    @Override
    protected void onStop() {
        if (page != null) {
            page.setPageState((byte) 5);
        }
        super.onStop();
    }

    @Override
    public void onStatusBarStyleChanged(BaseLamyPage.StatusBarStyle style, boolean grayFont) {
        // Only IMMERSIVE changes the window; other styles leave it untouched.
        switch (style) {
            case IMMERSIVE:
                Window window = getWindow();
                // 设置状态栏透明度
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Content is laid out behind the status bar with stable insets, and the window
                // draws its own bar background.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window = getWindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decorView = window.getDecorView();

                    int vis = decorView.getSystemUiVisibility();
                    // On API 23 and up, the light-status-bar flag, which gives dark status icons,
                    // is set for grayFont and cleared otherwise, touching only that bit.
                    if (grayFont &&  (vis & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0) {
                        vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    if (!grayFont && (vis & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                        vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }

                    decorView.setSystemUiVisibility(vis);
                }
                break;
        }
    }
}
