/*
 * Adapts one introduction page for UpgradePageView. The constructor turns the page's index and the
 * page count into a button mode, and the text and Lottie getters pass straight through. The two
 * button labels use the page's own text when present, or else a built-in label chosen by the mode.
 */
package com.alrivik.feature.upgrade.data;

import android.text.TextUtils;

import com.alrivik.feature.upgrade.dialog.view.UpgradePageView;

public class UpgradePageViewModel implements UpgradePageView {

    private UpgradeIntroduction.Page page;
    // 0 第一页 1 中间页 2 最后一页或只有一页
    private int buttonMode;

    public UpgradePageViewModel(int index, int size, UpgradeIntroduction.Page page) {
        this.page = page;
        // The last-page test runs first, so a single page gets mode 2; for 3 pages, index 0 gives
        // 0, index 1 gives 1 and index 2 gives 2.
        if (size == 1 || index == size - 1) {
            buttonMode = 2;
        } else if (index == 0) {
            buttonMode = 0;
        } else {
            buttonMode = 1;
        }
    }

    @Override
    public boolean isCustomStyle() {
        return false;
    }

    @Override
    public String getLeftButton() {
        // An empty or null label from the page falls back to the mode's default. The final empty
        // string is reached only for a mode outside 0 to 2, which the constructor never sets.
        if (!TextUtils.isEmpty(page.getLeftButton())) {
            return page.getLeftButton();
        }
        if (buttonMode == 0) {
            return "你来讲讲";
        } else if (buttonMode == 1) {
            return "看看下一条";
        } else if (buttonMode == 2) {
            return "以后再说";
        }
        return "";
    }

    @Override
    public String getLottie() {
        return page.getLottie();
    }

    @Override
    public String getLottieNight() {
        return page.getLottieNight();
    }

    @Override
    public String getUpdateButton() {
        if (!TextUtils.isEmpty(page.getUpdateButton())) {
            return page.getUpdateButton();
        }
        if (buttonMode == 0) {
            return "直接更新";
        } else if (buttonMode == 1) {
            return "我要更新";
        } else if (buttonMode == 2) {
            return "我要更新";
        }
        return "";
    }

    @Override
    public String getContentLottie() {
        return page.getContentLottie();
    }

    @Override
    public String getLine2() {
        return page.getLine2();
    }

    @Override
    public String getLine1() {
        return page.getLine1();
    }

    @Override
    public int getLottieType() {
        return page.getLottieType();
    }

    @Override
    public String getContentLottieNight() {
        return page.getContentLottieNight();
    }

    @Override
    public boolean isLastPage() {
        // Only mode 2 counts as the last page, so a single page is both first and last.
        if (buttonMode == 0) {
            return false;
        } else if (buttonMode == 1) {
            return false;
        } else if (buttonMode == 2) {
            return true;
        }
        return false;
    }

    @Override
    public String getContentImg() {
        return page.getContentImg();
    }
}
