package com.uc.minigame.game.webview;

import android.net.Uri;
import android.text.TextUtils;

import app.core2.MiniGameLauncher;
import app.util9.MiniGameLog;
import game.GameOriginUtil;

import com.uc.minigame.model.MiniGameInfo;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;

import java.io.File;
import java.io.IOException;

class WebViewClientImpl2 extends UCClient {

    final WebViewPresenter presenter;

    WebViewClientImpl2(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
     * The added separator keeps /data/game from matching /data/gameX/a. An IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public String getCachedFilePath(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            String reqHost = uri.getHost();
            MiniGameInfo gameInfo = this.presenter.getGameInfo();
            if (gameInfo != null) {
                // Requests to any host other than the game's are only reported, then fall through
                // to the default lookup.
                if (!TextUtils.equals(reqHost, GameOriginUtil.getHost(gameInfo))) {
                    MiniGameLog.debug("GamePerformanceStat", "外部:".concat(url));
                    MiniGameLauncher.getInstance().reportRequest(this.presenter.cachedGameId, this.presenter.getGameEntry(), "GET", uri.toString(), WebViewPresenter.isCrossDomain(this.presenter, reqHost));
                } else {
                    String cachedPath;
                    if (!TextUtils.isEmpty(url)) {
                        String reqPath;
                        if (TextUtils.isEmpty(url)) {
                            reqPath = "";
                        } else {
                            reqPath = Uri.parse(url).getEncodedPath();
                        }
                        // With no path in the URL, or no local game directory configured, the URL
                        // itself is returned unchanged.
                        if (!TextUtils.isEmpty(reqPath) && !TextUtils.isEmpty(gameInfo.gamePath)) {
                            String gamePath = gameInfo.gamePath;
                            String tmpPath = null;
                            cachedPath = null;
                            if (!TextUtils.isEmpty(gamePath) && !TextUtils.isEmpty(reqPath)) {
                                File localWebRootFile = new File(gamePath);
                                if (localWebRootFile.exists()) {
                                    // The percent-decoded path is tried first, so /img/a%20b.png
                                    // becomes /img/a b.png. The raw encoded path is the fallback
                                    // for files stored under their encoded names.
                                    String decodeUrl = Uri.decode(reqPath);
                                    File file = new File(localWebRootFile, decodeUrl);
                                    if (file.exists() && isInsideDir(localWebRootFile, file)) {
                                        tmpPath = file.getAbsolutePath();
                                    } else {
                                        MiniGameLog.error("MiniGameOfflineHelper", "Local File is not exist:" + decodeUrl);
                                        File file2 = new File(localWebRootFile, reqPath);
                                        if (file2.exists() && isInsideDir(localWebRootFile, file2)) {
                                            tmpPath = file2.getAbsolutePath();
                                        } else {
                                            MiniGameLog.error("MiniGameOfflineHelper", "Local File is not exist:" + reqPath);
                                        }
                                    }
                                }
                            }
                            // If neither candidate exists inside the root, cachedPath stays null
                            // and the method falls through to the superclass.
                            if (!TextUtils.isEmpty(tmpPath)) {
                                cachedPath = "file://" + tmpPath;
                            }
                        } else {
                            cachedPath = url;
                        }
                    } else {
                        cachedPath = url;
                    }
                    if (cachedPath != null) {
                        if (!TextUtils.isEmpty(cachedPath)) {
                            MiniGameLog.debug("GamePerformanceStat", "Local:".concat(url));
                        }
                        return cachedPath;
                    }
                }
            }
        }
        // Reached for a null URL, missing game info, foreign hosts and unresolved local files.
        return super.getCachedFilePath(url);
    }

    @Override
    public void onFirstVisuallyNonEmptyDraw() {
        super.onFirstVisuallyNonEmptyDraw();
    }

    @Override
    public void onWebViewEvent(WebView webView, int scene, Object o) {
        super.onWebViewEvent(webView, scene, o);
    }
}
