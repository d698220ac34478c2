/*
 * Builds and opens detail-window configurations and loads cover images for idea templates.
 * createConfig and createConfigWithItems produce an ASDetailConfig whose data provider holds one
 * ItemModel per template. createCardData stores the resolved card type in each item's progress
 * field, and openDetailWindow hands the config to the event dispatcher. getCoverUrls picks a
 * smaller URL and a screen-width URL, loadCover fetches a full image with an optional thumbnail
 * through Glide, and checkOperable gates actions on the template's review status.
 */
package com.talvovex.home.detail;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.AppContextHolder;
import app.sysinfo.ScreenUtil;
import app.util5.StringUtils2;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.detail.card.CardTypeResolver;
import com.talvovex.home.detail.delegate.ASDetailTemplateDataSourceDelegate;
import com.talvovex.xchannel.mvp.ListDataSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

import app.card.factory.ItemModel;

import message.EventDispatcher;
import message.MessageIds;

public class ASDetailFactory {

    public static ASDetailConfig createConfig(String windowTitle, ListDataSource dataSource) {
        ASDetailConfig cur = new ASDetailConfig();
        // When no data source is given, a template delegate is built around the new config itself,
        // so the provider and the config refer to each other; a source that is passed in is used
        // as is.
        cur.dataProvider = dataSource != null ? dataSource : new ASDetailTemplateDataSourceDelegate(cur);
        cur.title = windowTitle;
        return cur;
    }

    /**
     * str is both the title and the id to preselect: templateData is set to the last non-null
     * template whose id equals str, and is not assigned when none matches. Null entries are
     * skipped, a null list yields an empty item list, and the items replace whatever the
     * provider's list response held before refreshData runs.
     */
    public static ASDetailConfig createConfigWithItems(String str, List<ASHomeIdeaTemplateData> templateList, ListDataSource delegate) {
        ASDetailConfig config = createConfig(str, delegate);
        ArrayList<ItemModel> items = new ArrayList<>();
        if (templateList != null) {
            for (ASHomeIdeaTemplateData template : templateList) {
                if (template == null) {
                    continue;
                }
                items.add(createCardData(template));
                if (StringUtils2.equals(str, template.getId())) {
                    config.templateData = template;
                }
            }
        }
        config.dataProvider.getListResponse().setItems(items);
        config.dataProvider.getListResponse().refreshData();
        return config;
    }

    public static ItemModel createCardData(ASHomeIdeaTemplateData template) {
        ItemModel itemModel = new ItemModel(template.getId(), template);
        // The progress field carries the card type; ASDetailPagerAdapter reads it back as the view
        // type to choose which card class to build. The template must be non-null.
        itemModel.setProgress(CardTypeResolver.getInstance().resolveCardType(template));
        itemModel.setEnabled(template.getNeedClientDedup());
        return itemModel;
    }

    public static void openDetailWindow(ASDetailConfig config) {
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_DETAIL, 0, 0, config);
    }

    public static void loadCover(final ImageView imageView, String thumbUrl, String fullUrl, final boolean isStaticImg) {
        // Clearing first keeps the previous cover from showing in the view while the new request
        // loads.
        imageView.setImageDrawable(null);
        // A non-empty thumbUrl loads as a half-size thumbnail first, then fullUrl at full screen
        // width. Both requests run at immediate priority.
        Glide.with(AppContextHolder.getAppContext()).load(ASHomeUtil.resizeImageUrl(fullUrl, ScreenUtil.getScreenWidth(), isStaticImg)).thumbnail((RequestBuilder<Drawable>) (StringUtils2.isNotEmpty(thumbUrl) ? Glide.with(AppContextHolder.getAppContext()).load(ASHomeUtil.resizeImageUrl(thumbUrl, ASHomeUtil.getHalfImageSize(), isStaticImg)).priority(Priority.IMMEDIATE) : null)).priority(Priority.IMMEDIATE).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                imageView.setImageDrawable(drawable);
                // Animated drawables start only when isStaticImg is false.
                if ((drawable instanceof Animatable) && !isStaticImg) {
                    ((Animatable) drawable).start();
                }
            }
        });
    }

    public static String[] getCoverUrls(ASHomeIdeaTemplateData template, ASDetailConfig configuration) {
        String[] coverUrls = new String[2];
        String cardImageUrl = ASHomeUtil.getCardImageUrl(template);
        String firstFrameUrl = ASHomeUtil.getFirstFrameUrl(template);
        // Index 0 holds the smaller image and index 1 the screen-width one. With autoPlay2 set,
        // both come from the first-frame URL and the screen-width one is not marked static.
        // Otherwise index 0 is the card image at half size, and a null configuration also takes
        // this branch.
        if (configuration != null && configuration.autoPlay2) {
            coverUrls[0] = ASHomeUtil.resizeCardImage(firstFrameUrl);
            coverUrls[1] = ASHomeUtil.resizeImageUrl(firstFrameUrl, ScreenUtil.getScreenWidth(), false);
        } else {
            coverUrls[0] = ASHomeUtil.resizeImageUrl(cardImageUrl, ASHomeUtil.getHalfImageSize(), true);
            coverUrls[1] = ASHomeUtil.resizeImageUrl(firstFrameUrl, ScreenUtil.getScreenWidth(), true);
        }
        return coverUrls;
    }

    /**
     * Returns true when the action is allowed. Status "3" and "1" block it, and when showTip is
     * true a toast naming the action is shown. A null template or an empty operationText is always
     * allowed.
     */
    public static boolean checkOperable(ASHomeIdeaTemplateData template, String operationText, boolean showTip) {
        String status = template != null ? template.getStatus() : "";
        String format = "3".equals(status) ? "作品审核中，无法%s" : "1".equals(status) ? "作品未通过审核，无法%s" : null;
        // Example: status "3" with operationText "share" gives a non-null format and non-empty
        // text, so operable is false, and with showTip the toast shows the format with "share"
        // substituted. Any other status leaves format null and returns true.
        boolean operable = !StringUtils2.isNotEmpty(format) || !StringUtils2.isNotEmpty(operationText);
        if (!operable && showTip) {
            ToastManager.getInstance().showToast(String.format(format, operationText), 0);
        }
        return operable;
    }
}
