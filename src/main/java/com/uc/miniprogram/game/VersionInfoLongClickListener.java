/*
 * Long press on the version area of the top menu. It reads the presenter's MiniProgramInfo and
 * passes a text of version, entry and the fromLocal flag to the web view bridge's setOption with
 * 1.
 */
package com.uc.miniprogram.game;

import android.view.View;

import com.uc.miniprogram.model.MiniProgramInfo;

import miniprogram.core.MiniProgramCore;
import app.webview.bridge.WebViewBridge;

class VersionInfoLongClickListener
    implements View.OnLongClickListener
{

    VersionInfoLongClickListener(MiniProgramTopMenuView miniprogramtopmenuview)
    {
        menuView = miniprogramtopmenuview;
    }

    @Override
    public boolean onLongClick(View view)
    {
        // Always returns true, so the long press counts as consumed even when no listener or info
        // exists.
        boolean flag = true;
        if(menuView.menuClickListener != null)
        {
            MiniProgramTopMenuView.OnMenuClickListener onmenuclicklistener = menuView.menuClickListener;
            MiniProgramInfo info = ((TopMenuCallback)onmenuclicklistener).window.presenter.getMiniProgramInfo();
            if(info != null)
            {
                String s = info.version;
                String s1 = info.entry;
                boolean flag1 = info.fromLocal;
                WebViewBridge hostService = MiniProgramCore.getInstance().getWebViewBridge();
                StringBuilder stringbuilder = new StringBuilder();
                // For version "1.2", entry "home" and fromLocal false, the text is "version:1.2
                // entry:home  isCache:false", with two spaces between fields.
                hostService.setOption(stringbuilder.append("version:").append(s).append("  entry:").append(s1).append("  isCache:").append(flag1).toString(), 1);
            }
        }
        return flag;
    }

    final MiniProgramTopMenuView menuView;
}
