/*
 * Drives a swipeable detail list: it tags each load request as automatic or not, warms video and
 * cover-image caches around the current card, and starts download and delete actions for an item.
 * Preloading reads the container's current position and CMS switches. It then either asks
 * neighbouring video cards to preload after a short post or hands their data to
 * HomeVideoPreloader, and finally preloads a window of later cards. Downloads go through a
 * storage-permission request and SaveImageCallback; deletes go through a confirmation dialog,
 * DeleteDialogListener and DeleteCallback.
 */
package app.template;

import android.graphics.Rect;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import app.context2.AppContextHolder;
import app.preload.HomeVideoPreloader;

import cms.PelreTo;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.ASDetailContainer;
import com.talvovex.home.detail.ASDetailFactory;
import com.talvovex.home.detail.card.ASDetailAbsCard;
import com.talvovex.home.detail.card.ASDetailVideoCard;
import com.talvovex.xchannel.mvp.XChannelListPresenter;
import com.talvovex.xlist.XTriggerType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateImage;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.ProDialog;
import app.util5.StringUtils2;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.card.factory.ItemModel;

public class DetailPresenter extends XChannelListPresenter {

    /**
     * The container supplies card views, card data and the current position for all preloading;
     * config's autoPlay2 and dataType steer the choices below.
     */
    private ASDetailContainer container;
    private ASDetailConfig config;

    public DetailPresenter(DetailHost host, ASDetailContainer container, ASDetailConfig config) {
        super(host, config);
        this.container = container;
        this.config = config;
    }

    /**
     * Static so the delayed lambda in preloadVideos() can call it. It asks the video cards on
     * either side of positon to preload, and the current card only when autoplay is on and the
     * container is not visible. Missing cards and cards that are not ASDetailVideoCard fail the
     * instanceof checks and are skipped.
     */
    public static void prerenderCards(DetailPresenter presenter, int positon, boolean isFullyVisible) {
        ASDetailAbsCard card = presenter.container.getCardAt(positon - 1);
        if (card instanceof ASDetailVideoCard) {
            ((ASDetailVideoCard) card).preloadVideo();
        }

        card = presenter.container.getCardAt(positon + 1);
        if (card instanceof ASDetailVideoCard) {
            ((ASDetailVideoCard) card).preloadVideo();
        }

        if (presenter.config.autoPlay2 && !isFullyVisible) {
            card = presenter.container.getCardAt(positon);
            if (card instanceof ASDetailVideoCard) {
                ((ASDetailVideoCard) card).preloadVideo();
            }
        }
    }

    /**
     * Data-level counterpart of prerenderCards: passes the card's template data to
     * HomeVideoPreloader with a scene tag chosen by autoPlay2, and ignores positions with no data.
     * The cast assumes the typed data is an ASHomeIdeaTemplateData.
     */
    private void preloadItem(int position) {
        ItemModel item = this.container.getCardDataAt(position);
        if (item != null) {
            HomeVideoPreloader preloader = HomeVideoPreloader.getInstance();
            String scene;
            if (this.config.autoPlay2) {
                scene = "as_reco_tab";
            } else {
                scene = "as_reco_detail";
            }

            preloader.preload((ASHomeIdeaTemplateData) item.getTypedData(), scene);
        }
    }

    /**
     * Always sends an "auto" parameter, creating a map when none is given.
     */
    @Override
    public boolean loadData(boolean refresh, Map<String, Object> params, XTriggerType triggerType) {
        Map<String, Object> requestParams = params;
        if (params == null) {
            requestParams = new HashMap<>();
        }

        String auto;
        // Example: XTriggerType.Auto or Auto_More sends "1"; any other trigger sends "0".
        if (triggerType != XTriggerType.Auto && triggerType != XTriggerType.Auto_More) {
            auto = "0";
        } else {
            auto = "1";
        }

        requestParams.put("auto", auto);
        return super.loadData(refresh, requestParams, triggerType);
    }

    public void preloadVideos() {
        HomeVideoPreloader.getInstance();
        // 2 always preloads, 1 preloads only when the network check passes
        int preloadMode = PelreTo.getInt("cms_as_detail_video_preload_enable", 2);
        // Example: mode 1 on mobile data returns here and mode 1 on Wi-Fi continues. Any value
        // other than 1 or 2 disables all preloading.
        if (preloadMode != 2 && (preloadMode != 1 || !NetworkUtil.isWifiConnected())) {
            return;
        }

        boolean isFullyVisible;
        // getGlobalVisibleRect returns true when any part of the view is on screen, so
        // isFullyVisible is also true for a partly visible container.
        if (this.container.isShown() && this.container.getGlobalVisibleRect(new Rect())) {
            isFullyVisible = true;
        } else {
            isFullyVisible = false;
        }

        int currentPosition = this.container.getCurrentPosition();
        HomeVideoPreloader.getInstance();
        boolean prerender;
        // Prerender, the default of 1, asks the neighbouring video cards to preload after a 10 ms
        // post; any other value preloads their data at once instead.
        if (PelreTo.getInt("cms_as_detail_video_prerender", 1) == 1) {
            prerender = true;
        } else {
            prerender = false;
        }

        if (prerender) {
            boolean visible = isFullyVisible;
            // visible is a final copy for the lambda; position and visibility are fixed when the
            // post is made, not when it runs.
            this.container.postDelayed(() -> prerenderCards(this, currentPosition, visible), 10L);
        } else {
            this.preloadItem(currentPosition - 1);
            this.preloadItem(currentPosition + 1);
            if (this.config.autoPlay2 && !isFullyVisible) {
                this.preloadItem(currentPosition);
            }
        }

        // The look-ahead window starts two past the current card, just beyond the neighbours
        // handled above. Example: position 5 with the default of 4 preloads positions 7 through
        // 10.
        int futureCount = PelreTo.getInt("cms_as_home_video_preload_future", 4);
        int start = currentPosition + 2;

        for (int position = start; position < start + futureCount; ++position) {
            // With autoplay on, the first cover URL of each future card is also fetched into
            // Glide's cache; this assumes getCoverUrls returns at least one entry.
            if (this.config.autoPlay2) {
                ItemModel item = this.container.getCardDataAt(position);
                if (item != null && item.getData() != null) {
                    String[] coverUrls = ASDetailFactory.getCoverUrls((ASHomeIdeaTemplateData) item.getTypedData(), this.config);
                    ((RequestBuilder) Glide.with(AppContextHolder.getContext()).load(coverUrls[0]).priority(Priority.NORMAL)).preload();
                }
            }

            this.preloadItem(position);
        }
    }

    /**
     * Saves the item's media to the phone's album once storage permission is granted: the video of
     * a video template, otherwise the image at the given sub-position.
     */
    public void processDownload(int position, ASHomeIdeaTemplateData template, FrameLayout layerContainer) {
        if (template == null) {
            return;
        }
        // A non-empty play URL marks a video template and is downloaded as it is.
        String url = ASHomeUtil.getPlayUrl2(template);
        boolean isVideo = StringUtils2.isNotEmpty(url);
        if (!isVideo) {
            List<ASHomeIdeaTemplateImage> images = template.getImages();
            // For images, the sub-position picks the image, and its download URL is preferred over
            // its display URL. An out-of-range position or a missing image list falls back to the
            // card image URL. Example: position 3 with two images uses the card image.
            ASHomeIdeaTemplateImage image = images != null && position >= 0 && position < images.size() ? images.get(position) : null;
            url = image != null ? (StringUtils2.isNotEmpty(image.getDownloadUrl()) ? image.getDownloadUrl() : image.getUrl()) : ASHomeUtil.getCardImageUrl(template);
        }
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        // The URL and type are captured in SaveImageCallback, which starts the download only if
        // permission is granted.
        PermissionsUtil.requestStoragePermissionDeprecated(new SaveImageCallback(url, isVideo), true, null, "AI_STUDIO_DETAIL_DOWNLOAD");
    }

    /**
     * Asks for confirmation, then deletes the item's note; the callback receives whether it was
     * deleted.
     */
    public void processDelete(ItemModel item, ValueCallback<Boolean> callback) {
        if (item == null) {
            return;
        }
        ProDialog dialog = new ProDialog(this.container.getContext());
        dialog.addMessage("确定删除该作品吗？");
        dialog.addYesNoButton("删除", "取消");
        dialog.setOnClickListener(new DeleteDialogListener(this, item, callback));
        dialog.show();
    }

    /**
     * Returns an empty list unless config is TEMPLATE data and the item holds
     * ASHomeIdeaTemplateData with a status other than "2". Otherwise it adds 1 when status is "0"
     * and downloadEnable is not "0", then adds 2 when isOwnTemplate holds and 3 when it does not.
     * Example: status "0", downloadEnable "1" and not own gives [1, 3]; status "1" gives [2] or
     * [3].
     */
    public List<Integer> buildActionTypes(ItemModel item) {
        ArrayList<Integer> actions = new ArrayList<>();
        if (this.config != null) {
            if (this.config.dataType == ASDetailConfig.DetailDataType.TEMPLATE) {
                if (item != null) {
                    if (item.getData() instanceof ASHomeIdeaTemplateData) {
                        ASHomeIdeaTemplateData data = (ASHomeIdeaTemplateData) item.getData();
                        if (!"2".equals(data.getStatus())) {
                            if (!"0".equals(data.getDownloadEnable()) && "0".equals(data.getStatus())) {
                                actions.add(1);
                            }

                            if (ASHomeUtil.isOwnTemplate(data)) {
                                actions.add(2);
                            } else {
                                actions.add(3);
                            }
                        }
                    }
                }

                return actions;
            }
        }

        return actions;
    }
}
