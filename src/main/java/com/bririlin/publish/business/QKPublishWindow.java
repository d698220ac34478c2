package com.bririlin.publish.business;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import bridge.JsMessageHandler;
import app.task.callback.OnFinishListener;
import cms.PelreTo;
import app.media2.JsonHolder;
import app.media2.TagViewFactory;
import format.HeatFormatter;
import avatar.RemoteImageHelper;
import message.EventDispatcher;
import message.MessageIds;
import app.publish.model.PendingUpload;
import app.publish.model.PublishTopicData;
import model.EmojiItem;
import app.publish.model.PublishTopicLocalEditTag;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.planet.format.PublishScriptBuilder;
import stat.PlanetStats;
import app.ui.touch.EditTextTouchListener;

import com.bririlin.browser.R;
import com.bririlin.publish.business.handle.QKPublishUploadHandleHelper;
import com.bririlin.publish.business.request.PublishRequestManager;
import com.bririlin.publish.business.widget.EditEmojiContentCard;
import com.bririlin.publish.business.widget.PublishImageSelectorView;
import com.bririlin.publish.business.widget.ShareContentLayoutCard;
import com.bririlin.publish.business.widget.TitleEditContentView;
import com.bririlin.publish.business.widget.TopicEditTextView;
import com.bririlin.publish.business.widget.VoteContentItemCard;
import com.bririlin.publish.framework.view.QKRoundImageView;
import com.bririlin.publish.view.avatar.DiscussionAvatarView;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.lamy.selector.LamyImageSelectorConfig;
import com.uc.widget.DisableAutoScrollView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.util.DimenUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A window that also reports page identity for statistics through getSpm and getPageName. Its
 * state is a set of view references plus editing flags: topic paging, suggestion gating,
 * layout-reset markers and measured heights. The listener and task classes read and write that
 * state through the static accessors, several of which are second names for the same field.
 */
public class QKPublishWindow extends AbsWindow implements PageIdentity {

    /**
     * Default web editor address, passed to PelreTo.getString as the fallback for the
     * qk_planet_publish_h5_url key; getWebUrl consults it only when publishUrl from the incoming
     * JSON is empty.
     */
    private static final String H5_BASE_URL = "https://planet.example/publish-modal?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%401%7COPT%3AWEB_MENU_DISABLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3AFORCE_USER_SELECT%401%7COPT%3AS_KB_ADJUST_FRAME%401%7COPT%3AS_KB_DISABLE_ADJUST_SCROLL%401%7COPT%3AS_DISABLE_INPUT_ACCESSORY%401&webCompass=true&entry=navi_planet_accurate&planet_id=a1b9f42108a44ffd9884cf3141b9d69f&from=planet_detail&net_agency_mode=scheme";
    /**
     * The title bar is 50 dp tall under a 44 dp top margin, so it ends 94 dp from the top; the
     * scroll container's 94 dp top margin starts the content exactly there.
     */
    private static final int TITLE_BAR_HEIGHT_DP = 50;
    /**
     * Used as the scroll container's bottom margin, so scrolling content stops 90 dp above the
     * bottom edge where the bottom panel sits.
     */
    private static final int BOTTOM_PANEL_HEIGHT_DP = 90;
    private static final int TITLE_BAR_TOP_MARGIN_DP = 44;
    private static final int PLANET_CARD_HEIGHT_DP = 46;
    private static final int BACK_BUTTON_SIZE_DP = 24;
    /**
     * Initial value of pageSize, sent as page_size with every topic suggestion request.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Body length cap, enforced both by the body's LengthLimitFilter and by insertTextAtCursor,
     * and shown as the denominator of the counter, as in 0/1000.
     */
    private static final int MAX_TEXT_LENGTH = 1000;
    /**
     * Title length cap, applied in the same two places as the body cap but without a visible
     * counter.
     */
    private static final int MAX_TITLE_LENGTH = 20;
    /**
     * Only read back through getDelayMs and getDelay; checkSuggestTrigger uses its own fixed 500
     * ms instead.
     */
    private int delayMs = 500;
    /**
     * Main-looper handler that carries the delayed steps of this window: keyboard hiding,
     * suggestion checks, closing after back and the web editor callbacks. Since all run on one
     * handler, steps with shorter delays posted at the same time run first.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyword typed for topic suggestions; volatile because it is written through setTopicInput
     * and setTopicKeyword and read inside posted runnables. requestTagSuggestions strips every #
     * before sending, so #cat is sent as cat.
     */
    private volatile String topicInput = "";

    private FrameLayout rootLayout;
    private FrameLayout titleBar;
    private ImageView backButton;
    private TextView publishButton;
    private LinearLayout planetChip;
    private RelativeLayout planetCard;
    private LinearLayout planetCardInfo;
    private TextView addPlanetHint;
    private LinearLayout planetCardChip;
    private QKRoundImageView planetCardAvatar;
    private QKRoundImageView planetChipAvatar;
    private TextView planetCardName;
    private TextView planetChipName;
    private TextView heatText;
    private DiscussionAvatarView avatarView;

    private FrameLayout scrollHolder;
    /**
     * The single draft model: the image selector receives it during construction, applyPlanetInfo
     * fills its planet fields, handleBackPress checks its share link, vote title and planet id,
     * and the web editor scripts and cards are built from it.
     */
    private PublishTopicData publishInfo = new PublishTopicData();
    private DisableAutoScrollView scrollView;
    private LinearLayout contentContainer;
    private LinearLayout contentColumn;
    private PublishImageSelectorView imageSelector;
    private TitleEditContentView titleEdit;
    private View titleDivider;
    private LinearLayout scrollContent;
    private TopicEditTextView topicEdit;
    private TextView countText;
    private LinearLayout bottomPanel;
    private RecyclerView tagList;

    /**
     * 112 dp in pixels; it is the suggestion list's height, the height of the spacer appended in
     * updateContentHeight and that method's threshold.
     */
    private int topicListHeight = DimenUtil.dp(112.0F);
    private TopicTagListAdapter tagAdapter;
    private LinearLayout toolBar;
    private LinearLayout topicButton;
    private LinearLayout voteButton;
    private LinearLayout shareButton;
    private View contentDivider;
    private RelativeLayout toolRow;
    private LinearLayout toolTabs;
    private LinearLayout emojiTab;
    private ImageView emojiIcon;
    private TextView emojiLabel;
    private LinearLayout albumTab;
    private ImageView albumIcon;
    private TextView albumLabel;
    private TextView collapseButton;
    private View toolDivider;
    private EditEmojiContentCard emojiCard;
    private WindowManager2 windowHost;
    /**
     * Counter limit; setMaxTextCount shows the counter only when it is positive, and
     * updateCountText leaves the counter text alone otherwise.
     */
    private int maxTextCount;

    private LinearLayout exitDialog;
    private FrameLayout exitMask;
    private TextView exitMessage;
    private LinearLayout exitButtons;
    private TextView cancelButton;
    private TextView confirmExitButton;
    /**
     * Stays -1 until a caller stores a measured value through setAvailableHeight or
     * setKeyboardHeight; setTagListVisible, updateContentHeight and openPlanetDetail do their
     * extra work only once it is positive.
     */
    private int availableHeight = -1;

    private ShareContentLayoutCard shareCard;
    private VoteContentItemCard voteCard;

    private String publishUrl;
    /**
     * previousHeight, savedHeight, tagListOffset and layoutHeight are used inside this class only
     * through their static getters and setters.
     */
    private int previousHeight;
    private int savedHeight;
    private int tagListOffset;
    private int layoutHeight;
    /**
     * Also returned by getEmojiList, so both names hand out this same list instance.
     */
    private ArrayList<EmojiItem> topicResults = new ArrayList<>();
    private int pageSize = PAGE_SIZE;
    private boolean suggestVisible;
    private String detailUrl;
    /**
     * Set by loadMoreTags before a further page is fetched; the failure path of
     * requestTagSuggestions clears it only if the adapter was still in its loading state.
     */
    private boolean searchPending = false;
    private long lastInputTime;
    private long lastSearchTime;
    /**
     * Volatile flag written and read only through setTagLoading and isTagLoading.
     */
    private volatile boolean tagLoading;
    /**
     * Marks that the shrunk layout must be restored; restoreLayout acts only while it is true and
     * clears it, so a second call does nothing. isImageAreaShrunk and setImageAreaAnimated read
     * and write this same field.
     */
    private boolean pendingLayoutReset;
    /**
     * Cleared when animateTranslationY starts and set when its animator ends; a cancelled
     * animation leaves it false.
     */
    private boolean translateDone;
    /**
     * Cleared in the failure path of requestTagSuggestions while the adapter is loading; otherwise
     * only changed through setAllowSuggest.
     */
    private boolean allowSuggest = true;
    /**
     * Page number of topic suggestions, starting at 1; setTagListVisible resets it to 1 every time
     * it runs, and the failure path keeps already shown items only when it is above 1.
     */
    private int page = 1;
    /**
     * A non-empty value makes applyPlanetInfo fetch /1/note/edit_content for it; getNoteId exposes
     * it.
     */
    private String noteId;
    /**
     * How far contentContainer was moved up; restoreLayout animates its translationY from minus
     * this value back to 0. getImageAreaOffset and setImageAreaOffset are aliases for it.
     */
    private int scrollOffset;
    /**
     * Blank spacer of topicListHeight, created on first need in updateContentHeight and appended
     * at the end of scrollContent; setTagListVisible takes it out again.
     */
    private View tagDividerView;

    /**
     * Handed out by both getImeListener and getPublishFinishListener.
     */
    private OnFinishListener imeListener = new QKPublishWindow$21(this);

    /**
     * Receives calls from the web editor window. Method names are matched with contains, checked
     * in the order planet, share, vote, preview, and each match only hands the raw data string to
     * a static method that posts the work to mainHandler. Planet and share matches return true;
     * vote, preview and unknown names return false.
     */
    JsMessageHandler webCallback = new JsMessageHandler() {
        @Override
        public boolean handleMessage(String method, String data) {
            if (method.contains("planet.onPublishPlanetEdit")) {
                onPlanetEdit(QKPublishWindow.this, data);
                return true;
            }
            if (method.contains("planet.onPublishShareEdit")) {
                onShareEdit(QKPublishWindow.this, data);
                return true;
            }
            if (method.contains("planet.onPublishVoteEdit")) {
                onVoteEdit(QKPublishWindow.this, data);
            } else if (method.contains("planet.onPublishPreviewEdit")) {
                onPreviewEdit(QKPublishWindow.this, data);
            }
            return false;
        }
    };

    /**
     * Builds the whole view tree in code, then loads the JSON. Order matters: updatePublishButton
     * runs while the image selector and both editors are still null, so every content check is
     * false and the button gets its disabled look; setTagListVisible runs before tagAdapter
     * exists; and applyPlanetInfo comes last because refreshPlanetInfo writes into the planet card
     * and chip views.
     */
    public QKPublishWindow(Context context, WindowManager2 windowHost, JsonHolder holder) {
        super(context);
        new ArrayList<>();
        UUID.randomUUID().toString();
        // INVISIBLE rather than GONE keeps the status bar's space while not drawing it.
        mStatusBarView.setVisibility(View.INVISIBLE);
        rootLayout = new FrameLayout(getContext());
        // -1 is MATCH_PARENT for both sides, so the root fills the layer container.
        getLayerContainer().addView(rootLayout, -1,
                -1);
        // Called before any view is built, so the shared upload helper is in its reset state when
        // this window starts.
        QKPublishUploadHandleHelper.getInstance().reset();
        titleBar = new FrameLayout(getContext());
        FrameLayout.LayoutParams titleBarParams = new FrameLayout.LayoutParams(-1, DimenUtil.dp(TITLE_BAR_HEIGHT_DP));
        // 48 is Gravity.TOP.
        titleBarParams.gravity = 48;
        titleBarParams.topMargin = DimenUtil.dp(TITLE_BAR_TOP_MARGIN_DP);
        titleBar.setLayoutParams(titleBarParams);
        rootLayout.addView(titleBar);

        backButton = new ImageView(getContext());
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(DimenUtil.dp(BACK_BUTTON_SIZE_DP), DimenUtil.dp(BACK_BUTTON_SIZE_DP));
        // 19 is CENTER_VERTICAL with LEFT, so the 24 dp back icon sits 20 dp from the left edge,
        // vertically centred.
        backParams.gravity = 19;
        backParams.leftMargin = DimenUtil.dp(20.0F);
        backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_qk_back));
        backButton.setLayoutParams(backParams);
        titleBar.addView(backButton);
        backButton.setOnClickListener(new HeaderClickListener(this));

        publishButton = new TextView(getContext());
        publishButton.setText("发布");
        publishButton.setGravity(17);
        publishButton.setTextSize(0, DimenUtil.dp(12.0F));
        publishButton.setTextColor(ResourceUtil.getColor("white_constant"));
        FrameLayout.LayoutParams publishBtnParams = new FrameLayout.LayoutParams(DimenUtil.dp(60.0F), DimenUtil.dp(28.0F));
        // 21 is CENTER_VERTICAL with RIGHT, placing the publish button 20 dp from the right edge.
        publishBtnParams.gravity = 21;
        publishBtnParams.rightMargin = DimenUtil.dp(20.0F);
        publishButton.setLayoutParams(publishBtnParams);
        titleBar.addView(publishButton);
        // Starts unclickable; updatePublishButton right after sets both clickability and colours.
        publishButton.setClickable(false);
        updatePublishButton();
        publishButton.setOnClickListener(new QKPublishWindow$17(this));
        planetChip = new LinearLayout(getContext());
        // 0 is horizontal orientation: avatar, name and arrow sit in one row.
        planetChip.setOrientation(0);
        planetChip.setId(planetChip.hashCode());
        int chipRadius = DimenUtil.dp(8.0F);
        planetChip.setBackgroundDrawable(ResourceUtil.roundRectDrawable(chipRadius, chipRadius, chipRadius, chipRadius, -592136));
        FrameLayout.LayoutParams chipParams = new FrameLayout.LayoutParams(-2, DimenUtil.dp(32.0F));
        chipParams.gravity = 19;
        chipParams.leftMargin = DimenUtil.dp(50.0F);
        // A minimum width of 114 dp keeps the chip from shrinking when the name is short or empty.
        planetChip.setMinimumWidth(DimenUtil.dp(114.0F));
        planetChip.setLayoutParams(chipParams);
        titleBar.addView(planetChip);

        planetChipAvatar = new QKRoundImageView(getContext());
        LinearLayout.LayoutParams chipAvatarParams = new LinearLayout.LayoutParams(DimenUtil.dp(18.0F), DimenUtil.dp(18.0F));
        chipAvatarParams.gravity = 16;
        chipAvatarParams.leftMargin = DimenUtil.dp(8.0F);
        planetChipAvatar.setRadius(0, 0);
        planetChipAvatar.setLayoutParams(chipAvatarParams);
        planetChipAvatar.setImageDrawable(loadDrawable(R.drawable.icon_qk_pub_planet));
        planetChip.addView(planetChipAvatar);

        planetChipName = new TextView(getContext());
        planetChipName.setSingleLine(true);
        planetChipName.setEllipsize(TextUtils.TruncateAt.END);
        planetChipName.setTextSize(1, 14.0F);
        planetChipName.setTextColor(-14476736);
        planetChipName.setText("");
        // Long planet names are cut with an ellipsis after 154 dp so the chip stays inside the
        // title bar.
        planetChipName.setMaxWidth(DimenUtil.dp(154.0F));
        LinearLayout.LayoutParams chipNameParams = new LinearLayout.LayoutParams(-2, -2);
        chipNameParams.gravity = 16;
        chipNameParams.leftMargin = DimenUtil.dp(4.0F);
        planetChipName.setLayoutParams(chipNameParams);
        planetChip.addView(planetChipName);

        ImageView chipMoreIcon = new ImageView(getContext());
        LinearLayout.LayoutParams chipMoreParams = new LinearLayout.LayoutParams(DimenUtil.dp(16.0F), DimenUtil.dp(16.0F));
        chipMoreParams.gravity = 16;
        chipMoreIcon.setLayoutParams(chipMoreParams);
        chipMoreIcon.setImageDrawable(loadDrawable(R.drawable.icon_qk_pub_more));
        planetChip.addView(chipMoreIcon);
        // Starts fully transparent; the compact chip and the large planetCard swap by alpha, and
        // restoreLayout fades this chip out while the card fades in.
        planetChip.setAlpha(0.0F);
        planetChip.setOnClickListener(new ToolbarClickListener(this));
        // Holds the scrollable content between the title bar and the bottom panel.
        ViewGroup scrollViewContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-1, -1);
        containerParams.gravity = 48;
        // 94 dp is the 44 dp title bar top margin plus its 50 dp height, so content starts right
        // under the bar.
        containerParams.topMargin = DimenUtil.dp(94.0F);
        containerParams.bottomMargin = DimenUtil.dp(BOTTOM_PANEL_HEIGHT_DP);
        rootLayout.addView(scrollViewContainer, containerParams);

        contentContainer = new LinearLayout(getContext());
        // 1 is vertical orientation.
        contentContainer.setOrientation(1);
        FrameLayout.LayoutParams contentContainerParams = new FrameLayout.LayoutParams(-1, -1);
        contentContainerParams.gravity = 48;
        scrollViewContainer.addView(contentContainer, contentContainerParams);

        contentColumn = new LinearLayout(getContext());
        contentColumn.setOrientation(1);
        LinearLayout.LayoutParams contentColumnParams = new LinearLayout.LayoutParams(-1, -2);
        contentContainer.addView(contentColumn, contentColumnParams);

        // Large planet card, the expanded counterpart of planetChip; both show the same name and
        // avatar, written together in refreshPlanetInfo and showAddPlanetPlaceholder.
        planetCard = new RelativeLayout(getContext());
        int cardRadius = DimenUtil.dp(8.0F);
        planetCard.setBackgroundDrawable(ResourceUtil.roundRectDrawable(cardRadius, cardRadius, cardRadius, cardRadius, -460551));
        LinearLayout.LayoutParams planetCardParams = new LinearLayout.LayoutParams(-1, DimenUtil.dp(PLANET_CARD_HEIGHT_DP));
        planetCardParams.gravity = 16;
        planetCardParams.leftMargin = planetCardParams.rightMargin = DimenUtil.dp(20.0F);
        planetCard.setLayoutParams(planetCardParams);
        contentColumn.addView(planetCard);

        planetCardChip = new LinearLayout(getContext());
        planetCardChip.setOrientation(0);
        // The info row and the hint are placed RIGHT_OF this id, so the chip needs an id; its hash
        // code serves as one.
        planetCardChip.setId(planetCardChip.hashCode());
        int cardChipRadius = DimenUtil.dp(6.0F);
        planetCardChip.setBackgroundDrawable(ResourceUtil.roundRectDrawable(cardChipRadius, cardChipRadius, cardChipRadius, cardChipRadius, -1));
        RelativeLayout.LayoutParams chipLayoutParams = new RelativeLayout.LayoutParams(-2, DimenUtil.dp(38.0F));
        // 15 is CENTER_VERTICAL and 9 is ALIGN_PARENT_LEFT: the chip hugs the card's left side,
        // centred vertically.
        chipLayoutParams.addRule(15, -1);
        chipLayoutParams.addRule(9, -1);
        chipLayoutParams.leftMargin = DimenUtil.dp(4.0F);
        planetCardChip.setMinimumWidth(DimenUtil.dp(114.0F));
        planetCardChip.setLayoutParams(chipLayoutParams);
        planetCard.addView(planetCardChip);


        planetCardAvatar = new QKRoundImageView(getContext());
        LinearLayout.LayoutParams cardAvatarParams = new LinearLayout.LayoutParams(DimenUtil.dp(24.0F), DimenUtil.dp(24.0F));
        cardAvatarParams.gravity = 16;
        cardAvatarParams.leftMargin = DimenUtil.dp(8.0F);
        planetCardAvatar.setLayoutParams(cardAvatarParams);
        planetCardAvatar.setRadius(DimenUtil.dp(0.0F), DimenUtil.dp(0.0F));
        planetCardAvatar.setImageDrawable(loadDrawable(R.drawable.icon_qk_pub_planet));
        planetCardChip.addView(planetCardAvatar);

        planetCardName = new TextView(getContext());
        planetCardName.setSingleLine(true);
        planetCardName.setEllipsize(TextUtils.TruncateAt.END);
        planetCardName.setTextSize(1, 14.0F);
        planetCardName.setTextColor(-14476736);
        planetCardName.setText("");
        planetCardName.setMaxWidth(DimenUtil.dp(154.0F));
        LinearLayout.LayoutParams cardNameParams = new LinearLayout.LayoutParams(-2, -2);
        cardNameParams.gravity = 16;
        cardNameParams.leftMargin = DimenUtil.dp(4.0F);
        planetCardName.setLayoutParams(cardNameParams);
        planetCardChip.addView(planetCardName);

        ImageView cardMoreIcon = new ImageView(getContext());
        LinearLayout.LayoutParams cardMoreParams = new LinearLayout.LayoutParams(DimenUtil.dp(16.0F), DimenUtil.dp(16.0F));
        cardMoreParams.gravity = 16;
        cardMoreIcon.setLayoutParams(cardMoreParams);
        cardMoreIcon.setImageDrawable(loadDrawable(R.drawable.icon_qk_pub_more));
        planetCardChip.addView(cardMoreIcon);

        // Row with follower avatars and heat, shown once a planet title exists; it shares its
        // position with addPlanetHint and the two are always toggled in opposite ways.
        planetCardInfo = new LinearLayout(getContext());
        planetCardInfo.setOrientation(0);
        RelativeLayout.LayoutParams cardInfoParams = new RelativeLayout.LayoutParams(-2, -2);
        cardInfoParams.addRule(15, -1);
        // 1 is RIGHT_OF: the row starts 14 dp after the chip.
        cardInfoParams.addRule(1, planetCardChip.getId());
        cardInfoParams.rightMargin = DimenUtil.dp(4.0F);
        cardInfoParams.leftMargin = DimenUtil.dp(14.0F);
        planetCardInfo.setLayoutParams(cardInfoParams);
        planetCard.addView(planetCardInfo);


        avatarView = new DiscussionAvatarView(getContext());
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(-2, -2);
        avatarParams.gravity = 16;
        avatarView.setLayoutParams(avatarParams);
        planetCardInfo.addView(avatarView);

        heatText = new TextView(getContext());
        heatText.setSingleLine(true);
        heatText.setTextSize(1, 12.0F);
        heatText.setTextColor(-14476736);
        LinearLayout.LayoutParams heatTextParams = new LinearLayout.LayoutParams(-2, -2);
        heatTextParams.gravity = 16;
        heatTextParams.leftMargin = DimenUtil.dp(2.0F);
        heatText.setLayoutParams(heatTextParams);
        planetCardInfo.addView(heatText);

        addPlanetHint = new TextView(getContext());
        addPlanetHint.setSingleLine(true);
        addPlanetHint.setTextSize(1, 14.0F);
        addPlanetHint.setTextColor(-14476736);
        // Hint shown while no planet is chosen.
        addPlanetHint.setText("打造你的精彩兴趣宇宙");
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(-2, -2);
        hintParams.addRule(15, -1);
        hintParams.addRule(1, planetCardChip.getId());
        hintParams.leftMargin = DimenUtil.dp(14.0F);
        addPlanetHint.setLayoutParams(hintParams);
        planetCard.addView(addPlanetHint);
        // Puts the card in its no-planet state; applyPlanetInfo replaces it later when the JSON
        // carries a title.
        showAddPlanetPlaceholder();

        planetCard.setOnClickListener(new SecondaryClickListener(this));

        PublishImageSelectorView.Builder imageBuilder = new PublishImageSelectorView.Builder(getContext());
        imageBuilder.setHorizontalSpacing(DimenUtil.dp(5.0F));
        imageBuilder.setVerticalSpacing(DimenUtil.dp(5.0F));
        LamyImageSelectorConfig imageConfig = LamyImageSelectorConfig.buildDefault();
        // Limits handed to the picker: up to 18 items, of which at most one video.
        imageConfig.maxCount = 18;
        imageConfig.maxVideoCount = 1;
        imageConfig.showCamera = true;
        imageConfig.enableEdit = true;
        imageConfig.selectMediaType = 0;
        imageConfig.pageFrom = "0";
        imageConfig.enableVideoEdit = false;
        imageConfig.picMaxSize = 52428800;
        imageConfig.gifMaxSize = 104857600;
        // Built from this window's hash code, so each window instance gets its own selection id.
        imageConfig.selectId = "id_" + this.hashCode();
        imageBuilder.setSelectorConfig(imageConfig);
        imageBuilder.setItemRadius(DimenUtil.dp(20.0F));
        imageBuilder.setColumnCount(3);
        imageSelector = imageBuilder.build();
        // A fixed pixel width rather than MATCH_PARENT; animateScale edits this width directly,
        // widening it before a shrink and setting it back to the screen width after a grow.
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams imageSelectorParams = new LinearLayout.LayoutParams(screenWidth, -2);
        imageSelectorParams.topMargin = DimenUtil.dp(12.0F);
        imageSelectorParams.leftMargin = DimenUtil.dp(15.0F);
        contentColumn.addView(imageSelector, imageSelectorParams);
        // The selector and this window share the same draft model.
        imageSelector.setPublishInfoBean(publishInfo);
        imageSelector.setISoftInputListener(new ImageAddListener(this));
        imageSelector.setListener(new ImageChangedListener(this));

        titleEdit = new TitleEditContentView(getContext());
        titleEdit.setTextSize(1, 16.0F);
        titleEdit.setMinimumHeight(DimenUtil.dp(26.0F));
        titleEdit.getPaint().setFakeBoldText(true);
        titleEdit.setSingleLine(true);
        // 6 is IME_ACTION_DONE; with single-line mode the title keyboard shows a Done action.
        titleEdit.setImeOptions(6);
        titleEdit.setMaxLines(1);
        // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
        if (Build.VERSION.SDK_INT >= 29) {
            titleEdit.setTextCursorDrawable(loadDrawable(R.drawable.qk_draw_cursor_shape));
        }

        // The filter keeps the title at 20 characters; the toast fires only when typing into an
        // already full title, not when a paste is cut short.
        titleEdit.setFilters(new InputFilter[]{new LengthLimitFilter(MAX_TITLE_LENGTH,
                () -> showLimitToast("标题最多输入%d字", MAX_TITLE_LENGTH))});
        LinearLayout.LayoutParams titleEditParams = new LinearLayout.LayoutParams(-1, -2);
        titleEditParams.topMargin = DimenUtil.dp(2.0F);
        titleEditParams.leftMargin = DimenUtil.dp(20.0F);
        titleEditParams.rightMargin = DimenUtil.dp(20.0F);
        titleEditParams.gravity = 16;
        titleEdit.setHint("标题");
        titleEdit.setHintTextColor(-4540225);
        contentColumn.addView(titleEdit, titleEditParams);
        titleEdit.setOnTouchListener(new TitleTouchListener(this));
        titleEdit.addTextChangedListener(new TitleTextWatcher(this));
        titleEdit.setOnEditorActionListener(new FocusOnEditorActionListener(this));
        titleEdit.setOnFocusChangeListener(new EditTextFocusListener(this));

        titleDivider = new View(getContext());
        LinearLayout.LayoutParams titleDividerParams = new LinearLayout.LayoutParams(-1, DimenUtil.dp(0.5F));
        titleDividerParams.topMargin = DimenUtil.dp(2.0F);
        titleDividerParams.leftMargin = DimenUtil.dp(20.0F);
        titleDividerParams.rightMargin = DimenUtil.dp(20.0F);
        titleDivider.setBackgroundColor(-986894);
        contentColumn.addView(titleDivider, titleDividerParams);

        // Fills the rest of the content column and gives the body scroll view its own frame, whose
        // height setTagListVisible and restoreLayout change.
        scrollHolder = new FrameLayout(getContext());
        LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(-1, -1);
        contentColumn.addView(scrollHolder, holderParams);

        // The body, counter, divider and any share or vote card scroll together inside this view.
        scrollView = new DisableAutoScrollView(getContext());
        FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(-1, -1);
        scrollHolder.addView(scrollView, scrollViewParams);

        scrollContent = new LinearLayout(getContext());
        scrollContent.setOrientation(1);
        FrameLayout.LayoutParams scrollContentParams = new FrameLayout.LayoutParams(-1, -2);
        scrollView.addView(scrollContent, scrollContentParams);

        topicEdit = new TopicEditTextView(getContext());
        topicEdit.setTextSize(1, 14.0F);
        topicEdit.setMinimumHeight(DimenUtil.dp(26.0F));
        topicEdit.setSingleLine(false);
        // This second call wins, so the body's minimum height is 24 dp, not 26 dp.
        topicEdit.setMinimumHeight(DimenUtil.dp(24.0F));
        LinearLayout.LayoutParams topicEditParams = new LinearLayout.LayoutParams(-1, -2);
        topicEditParams.topMargin = DimenUtil.dp(8.0F);
        topicEditParams.leftMargin = DimenUtil.dp(20.0F);
        topicEditParams.rightMargin = DimenUtil.dp(20.0F);
        topicEditParams.gravity = 16;
        // A 360 dp bottom margin leaves that much empty space between the body and the counter
        // below it.
        topicEditParams.bottomMargin = DimenUtil.dp(360.0F);
        topicEdit.setHint("添加正文");
        if (Build.VERSION.SDK_INT >= 29) {
            topicEdit.setTextCursorDrawable(loadDrawable(R.drawable.qk_draw_cursor_shape));
        }

        topicEdit.setTextColor(-14476736);
        topicEdit.setHintTextColor(-4540225);
        scrollContent.addView(topicEdit, topicEditParams);
        // 1 is IME_ACTION_NONE, so no action key is requested for the multi-line body.
        topicEdit.setImeOptions(1);
        // Typed or pasted text beyond 1000 characters is cut; the toast shows only when the body
        // is already full.
        topicEdit.setFilters(new InputFilter[]{new LengthLimitFilter(MAX_TEXT_LENGTH,
                () -> showLimitToast("内容最多输入%d字", MAX_TEXT_LENGTH))});
        topicEdit.setOnClickListener(new ContentClickListener(this));
        topicEdit.setOnTopicEnterListener(new TopicEnterHandler(this));
        topicEdit.addTextChangedListener(new ContentTextWatcher(this));
        topicEdit.setOnTouchListener(new EditTextTouchListener(topicEdit));
        topicEdit.setOnSizeChangeListener(new ContentSizeChangeHandler(this));
        topicEdit.setOnFocusChangeListener(new EditFocusLostListener(this));
        topicEdit.setOnEditorActionListener(new EditorDoneListener(this));
        scrollView.setOnScrollChangeListener(new ScrollToolbarListener(this));

        countText = new TextView(getContext());
        countText.setTextSize(1, 12.0F);
        countText.setIncludeFontPadding(false);
        // Placeholder text; setMaxTextCount below rewrites it from the real length.
        countText.setText("0/1000");
        countText.getPaint().setFakeBoldText(true);
        countText.setTextColor(-4540225);
        // 21 right-aligns the counter text within its full-width box.
        countText.setGravity(21);
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(-1, -2);
        countParams.rightMargin = DimenUtil.dp(20.0F);
        countParams.topMargin = DimenUtil.dp(4.0F);
        countParams.bottomMargin = DimenUtil.dp(14.0F);
        // 85 is BOTTOM with RIGHT.
        countParams.gravity = 85;
        scrollContent.addView(countText, countParams);
        // With the body still empty this shows 0/1000 and makes the counter visible.
        setMaxTextCount(MAX_TEXT_LENGTH);

        // Divider under the counter; updatePublishButton makes it visible once a share or vote
        // card is showing.
        contentDivider = new View(getContext());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, DimenUtil.dp(0.5F));
        dividerParams.topMargin = DimenUtil.dp(2.0F);
        dividerParams.leftMargin = DimenUtil.dp(20.0F);
        dividerParams.rightMargin = DimenUtil.dp(20.0F);
        dividerParams.bottomMargin = DimenUtil.dp(2.0F);
        contentDivider.setBackgroundColor(-986894);
        scrollContent.addView(contentDivider, dividerParams);

        // 底部面板
        bottomPanel = new LinearLayout(getContext());
        // 1 is vertical: suggestion list, tool bar, tool row, divider and emoji grid stack top to
        // bottom.
        bottomPanel.setOrientation(1);
        FrameLayout.LayoutParams bottomPanelParams = new FrameLayout.LayoutParams(-1, -2);
        // 81 is BOTTOM with CENTER_HORIZONTAL; the panel sits 34 dp above the bottom and grows
        // upward as its children appear.
        bottomPanelParams.gravity = 81;
        bottomPanelParams.bottomMargin = DimenUtil.dp(34.0F);
        rootLayout.addView(bottomPanel, bottomPanelParams);
        tagList = new RecyclerView(getContext());
        tagList.setBackgroundColor(-1);
        // The suggestion list is the panel's first child, so it sits directly above the tool bar,
        // at the fixed topicListHeight.
        bottomPanel.addView(tagList, new LinearLayout.LayoutParams(-1, topicListHeight));
        // Runs while availableHeight is -1 and tagAdapter is still null, so only the hiding part
        // applies: the list becomes GONE and page is set to 1.
        setTagListVisible(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(1);
        tagList.setLayoutManager(layoutManager);

        tagAdapter = new TopicTagListAdapter(getContext());
        tagList.setAdapter(tagAdapter);

        // With change animations off, notifyDataSetChanged and keyword updates redraw items at
        // once instead of cross-fading; other animators get a zero change duration for the same
        // effect.
        if (tagList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) tagList.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            tagList.getItemAnimator().setChangeDuration(0L);
        }

        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // View type 0 may keep up to 10 recycled item views in this pool.
        recycledViewPool.setMaxRecycledViews(0, 10);
        tagList.setRecycledViewPool(recycledViewPool);
        // The adapter starts with an empty keyword.
        TopicTagListAdapter adapter = tagAdapter;
        if (adapter != null) {
            adapter.setKeyword("");
        }
        tagAdapter.setTagListener(new TopicTagSelectListener(this));
        tagList.addOnScrollListener(new LoadMoreScrollListener(this));
        toolBar = new LinearLayout(getContext());
        toolBar.setOrientation(0);
        LinearLayout.LayoutParams toolBarParams = new LinearLayout.LayoutParams(-1, DimenUtil.dp(56.0F));
        // 3 is Gravity.LEFT.
        toolBarParams.gravity = 3;
        bottomPanel.addView(toolBar, toolBarParams);
        toolBar.setPadding(DimenUtil.dp(20.0F), 0, 0, 0);
        topicButton = TagViewFactory.createTagView(R.drawable.icon_qk_pub_topic, " 话题", getContext());
        toolBar.addView(topicButton);
        toolBar.setBackgroundColor(-1);
        topicButton.setOnClickListener(new TagButtonClickListener(this));
        voteButton = TagViewFactory.createTagView(R.drawable.icon_qk_pub_vote, "投票", getContext());
        toolBar.addView(voteButton);

        voteButton.setOnClickListener(new VoteButtonClickListener(this));
        shareButton = TagViewFactory.createTagView(R.drawable.icon_qk_pub_share, "分享", getContext());
        toolBar.addView(shareButton);

        shareButton.setOnClickListener(new BackClickListener(this));
        getViewTreeObserver().addOnGlobalLayoutListener(new QKPublishWindow$28(this));

        // Emoji/album row, 40 dp tall; it is hidden at start, and restoreLayout requires it to be
        // hidden again before acting.
        toolRow = new RelativeLayout(getContext());
        toolRow.setLayoutParams(new LinearLayout.LayoutParams(-1, DimenUtil.dp(40.0F)));
        bottomPanel.addView(toolRow);
        toolTabs = new LinearLayout(getContext());
        toolRow.setBackgroundColor(-460551);

        RelativeLayout.LayoutParams toolTabsParams = new RelativeLayout.LayoutParams(-2, DimenUtil.dp(40.0F));
        toolTabsParams.addRule(9, -1);
        toolTabsParams.addRule(15, -1);
        toolRow.addView(toolTabs, toolTabsParams);
        emojiTab = new LinearLayout(getContext());
        LinearLayout.LayoutParams emojiTabParams = new LinearLayout.LayoutParams(-2, DimenUtil.dp(40.0F));
        emojiTabParams.gravity = 16;
        emojiTabParams.leftMargin = DimenUtil.dp(20.0F);
        emojiTab.setLayoutParams(emojiTabParams);


        toolTabs.addView(emojiTab);
        emojiIcon = new ImageView(getContext());
        LinearLayout.LayoutParams emojiIconParams = new LinearLayout.LayoutParams(DimenUtil.dp(20.0F), DimenUtil.dp(20.0F));
        emojiIconParams.gravity = 16;
        emojiIconParams.leftMargin = DimenUtil.dp(8.0F);
        emojiIcon.setLayoutParams(emojiIconParams);
        emojiIcon.setImageDrawable(loadDrawable(R.drawable.icon_qk_sub_emoji));
        emojiTab.addView(emojiIcon);

        emojiLabel = new TextView(getContext());
        emojiLabel.setSingleLine(true);
        emojiLabel.setEllipsize(TextUtils.TruncateAt.END);
        emojiLabel.setTextSize(1, 14.0F);
        emojiLabel.setTextColor(-14476736);
        emojiLabel.setText("表情");
        emojiLabel.setMaxWidth(DimenUtil.dp(154.0F));
        LinearLayout.LayoutParams emojiLabelParams = new LinearLayout.LayoutParams(-2, -2);
        emojiLabelParams.gravity = 16;
        emojiLabelParams.leftMargin = DimenUtil.dp(4.0F);
        emojiLabel.setLayoutParams(emojiLabelParams);
        emojiTab.addView(emojiLabel);

        albumTab = new LinearLayout(getContext());
        LinearLayout.LayoutParams albumTabParams = new LinearLayout.LayoutParams(-2, DimenUtil.dp(40.0F));
        albumTabParams.gravity = 16;
        albumTabParams.leftMargin = DimenUtil.dp(20.0F);
        albumTab.setLayoutParams(albumTabParams);
        toolTabs.addView(albumTab);

        albumIcon = new ImageView(getContext());
        LinearLayout.LayoutParams albumIconParams = new LinearLayout.LayoutParams(DimenUtil.dp(20.0F), DimenUtil.dp(20.0F));
        albumIconParams.gravity = 16;
        albumIconParams.leftMargin = DimenUtil.dp(8.0F);
        albumIcon.setLayoutParams(albumIconParams);
        albumIcon.setImageDrawable(loadDrawable(R.drawable.icon_qk_sub_album));
        albumTab.addView(albumIcon);

        albumLabel = new TextView(getContext());
        albumLabel.setSingleLine(true);
        albumLabel.setEllipsize(TextUtils.TruncateAt.END);
        albumLabel.setTextSize(1, 14.0F);
        albumLabel.setTextColor(-14476736);
        albumLabel.setText("相册");
        albumLabel.setMaxWidth(DimenUtil.dp(154.0F));
        LinearLayout.LayoutParams albumLabelParams = new LinearLayout.LayoutParams(-2, -2);
        albumLabelParams.gravity = 16;
        albumLabelParams.leftMargin = DimenUtil.dp(4.0F);
        albumLabel.setLayoutParams(albumLabelParams);
        albumTab.addView(albumLabel);

        toolDivider = new View(getContext());
        LinearLayout.LayoutParams toolDividerParams = new LinearLayout.LayoutParams(-1, DimenUtil.dp(0.5F));
        toolDividerParams.leftMargin = DimenUtil.dp(20.0F);
        toolDividerParams.rightMargin = DimenUtil.dp(20.0F);
        toolDivider.setBackgroundColor(-1);

        bottomPanel.addView(toolDivider, toolDividerParams);
        // Both start GONE; hideToolPanel hides the row again after use.
        toolDivider.setVisibility(8);
        toolRow.setVisibility(8);

        // Emoji grid added last to the panel at MATCH_PARENT size, below the tool row; it starts
        // GONE and hideToolPanel hides it 20 ms after a close.
        emojiCard = new EditEmojiContentCard(getContext());
        emojiCard.setBackgroundColor(-460551);
        emojiCard.setOnItemClickListener(new EmojiContentSelectListener(this));

        toolTabs.setTag(Integer.valueOf(0));
        bottomPanel.addView(emojiCard, -1, -1);
        emojiCard.setVisibility(8);

        toolTabs.setOnClickListener(new EmojiToggleClickListener(this));
        collapseButton = new TextView(getContext());
        collapseButton.setSingleLine(true);
        collapseButton.setEllipsize(TextUtils.TruncateAt.END);
        collapseButton.setTextSize(1, 14.0F);
        collapseButton.setTextColor(-14476736);
        collapseButton.setText("收起");

        RelativeLayout.LayoutParams collapseParams = new RelativeLayout.LayoutParams(-2, -2);
        // 11 is ALIGN_PARENT_RIGHT, so the collapse label sits at the right end of the tool row.
        collapseParams.addRule(11, -1);
        collapseParams.addRule(15, -1);
        collapseParams.rightMargin = DimenUtil.dp(20.0F);
        collapseButton.setLayoutParams(collapseParams);

        toolRow.addView(collapseButton);
        // No tag at first; hideToolPanel stores the button's hash code here as a marker that the
        // panel was closed.
        collapseButton.setTag((Object) null);
        collapseButton.setOnClickListener(new CloseClickListener(this));
        albumTab.setOnClickListener(new ConfirmDismissClickListener(this));


        ThreadManager.post(1, new QKPublishWindow$39(this));
        // Exit confirmation overlay, added after every other root child so it draws above them and
        // covers the whole window.
        exitMask = new FrameLayout(getContext());
        exitMask.setBackgroundColor(1342177280);
        rootLayout.addView(exitMask, new FrameLayout.LayoutParams(-1, -1));


        exitDialog = new LinearLayout(getContext());
        exitDialog.setOrientation(1);
        // 80 is Gravity.BOTTOM: a 155 dp sheet anchored to the bottom of the mask.
        FrameLayout.LayoutParams exitDialogParams = new FrameLayout.LayoutParams(-1, DimenUtil.dp(155.0F));
        exitDialogParams.gravity = 80;
        exitDialog.setBackgroundDrawable(DimenUtil.roundRectBackground(DimenUtil.dp(16.0F), DimenUtil.dp(16.0F), 0, 0, -1));
        exitDialog.setOrientation(1);
        exitMask.addView(exitDialog, exitDialogParams);
        exitMessage = new TextView(getContext());
        exitMessage.setTextColor(-15129800);
        exitMessage.setTextSize(1, 18.0F);
        // Message saying that leaving discards the content and asking to confirm.
        exitMessage.setText("退出内容将不会保存，是否确认退出");
        exitMessage.setGravity(1);

        LinearLayout.LayoutParams exitMessageParams = new LinearLayout.LayoutParams(-1, -2);
        exitMessageParams.topMargin = DimenUtil.dp(20.0F);
        exitMessageParams.bottomMargin = DimenUtil.dp(20.0F);
        exitDialog.addView(exitMessage, exitMessageParams);
        exitButtons = new LinearLayout(getContext());
        exitButtons.setOrientation(0);
        LinearLayout.LayoutParams exitButtonsParams = new LinearLayout.LayoutParams(-2, -2);
        exitButtonsParams.bottomMargin = DimenUtil.dp(44.0F);
        exitButtonsParams.gravity = 1;
        exitDialog.addView(exitButtons, exitButtonsParams);
        cancelButton = new TextView(getContext());
        cancelButton.setTextColor(-14476736);
        cancelButton.setTextSize(1, 14.0F);
        cancelButton.setText("取消");
        cancelButton.setGravity(17);
        LinearLayout.LayoutParams cancelBtnParams = new LinearLayout.LayoutParams(DimenUtil.dp(163.0F), DimenUtil.dp(46.0F));
        cancelBtnParams.rightMargin = DimenUtil.dp(9.0F);
        int cancelBtnRadius = DimenUtil.dp(16.0F);
        cancelButton.setBackgroundDrawable(DimenUtil.roundRectBackground(cancelBtnRadius, cancelBtnRadius, cancelBtnRadius, cancelBtnRadius, -460550));
        exitButtons.addView(cancelButton, cancelBtnParams);
        confirmExitButton = new TextView(getContext());
        confirmExitButton.setTextColor(-14476736);
        confirmExitButton.setTextSize(1, 14.0F);
        confirmExitButton.setText("退出");
        confirmExitButton.setGravity(17);
        LinearLayout.LayoutParams confirmBtnParams = new LinearLayout.LayoutParams(DimenUtil.dp(163.0F), DimenUtil.dp(46.0F));
        int confirmBtnRadius = DimenUtil.dp(16.0F);
        confirmExitButton.setBackgroundDrawable(DimenUtil.roundRectBackground(confirmBtnRadius, confirmBtnRadius, confirmBtnRadius, confirmBtnRadius, -460550));
        exitButtons.addView(confirmExitButton, confirmBtnParams);
        // A focusable, clickable mask consumes touches, so nothing beneath it reacts while the
        // exit sheet is open.
        exitMask.setFocusable(true);
        exitMask.setClickable(true);
        cancelButton.setOnClickListener(new HideViewClickListener(this));
        confirmExitButton.setOnClickListener(new BackPopClickListener(this));
        // Hidden until handleBackPress finds content that would be lost.
        exitMask.setVisibility(8);

        setBackgroundColor(-1);
        setEnableEdgeSlide(false);
        setEnableSwipeGesture(false);
        // Stored only here, after all views exist; closeAfterHide and the getters use it.
        this.windowHost = windowHost;
        // Fills the planet data last, since refreshPlanetInfo needs the card views built above.
        applyPlanetInfo(holder.json);
        // Binds this page to the stats helper, then reports one page exposure event under event id
        // 2201.
        PlanetStats.bind(this);
        HashMap<String, String> exposureParams = new HashMap<>();
        exposureParams.put("ev_ct", "quark_planet");
        StatAgent.onEvent(2201, PlanetStats.buildEvent("publish_page_expose", "0", "0", exposureParams));

    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("planet_publish_page");
    }

    @Override
    public String getPageName() {
        return "page_planet_publish_page";
    }

    /**
     * Scale that maps a 78 dp height to 56 dp: 1 - (78 - 56) / 78 = 56 / 78, about 0.718.
     * restoreLayout uses it as the starting scale when growing the grid back to 1.
     */
    public float getScaleSelectImageViewValue() {
        return 1.0F - (DimenUtil.dp(78.0F) * 1.0F - DimenUtil.dp(56.0F) * 1.0F) / (DimenUtil.dp(78.0F) * 1.0F);
    }

    /**
     * With an empty planet title the placeholder is shown; otherwise the title, avatar, heat and
     * follower avatars are written into both card and chip, the heat formatted by HeatFormatter
     * with the word for heat appended. Both paths end with updatePublishButton.
     */
    public void refreshPlanetInfo() {
        if (TextUtils.isEmpty(publishInfo.planetInfo.title)) {
            updatePublishButton();
            showAddPlanetPlaceholder();
        } else {
            planetCardInfo.setVisibility(0);
            addPlanetHint.setVisibility(8);
            planetCardName.setText(publishInfo.planetInfo.title);
            planetChipName.setText(publishInfo.planetInfo.title);
            RemoteImageHelper.load(getContext(), publishInfo.planetInfo.avatar, planetCardAvatar);
            RemoteImageHelper.load(getContext(), publishInfo.planetInfo.avatar, planetChipAvatar);
            heatText.setText(HeatFormatter.format(publishInfo.planetInfo.heat) + "热度");
            avatarView.setAvatars(publishInfo.planetInfo.recentFollowAvatars);
            updatePublishButton();
        }
    }

    public Drawable loadDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    /**
     * Stores the limit and shows the counter as length/limit, as in 12/1000; zero or a negative
     * value hides the counter.
     */
    public void setMaxTextCount(int count) {
        maxTextCount = count;
        if (maxTextCount > 0) {
            countText.setVisibility(0);

            countText.setText(getTextCount() + "/" + maxTextCount);

        } else {
            countText.setVisibility(8);
        }

    }

    /**
     * Counts UTF-16 units, so an emoji stored as a surrogate pair counts as 2.
     */
    public int getTextCount() {
        return topicEdit.getText() != null ? topicEdit.getText().length() : 0;
    }

    /**
     * Resets both planet views to the default icon and the add-planet label; the info row becomes
     * INVISIBLE rather than GONE so the card keeps its layout, and the hint shows in its place.
     */
    public void showAddPlanetPlaceholder() {
        planetCardAvatar.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_pub_default_planet));
        planetChipAvatar.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_pub_default_planet));
        planetCardName.setText("添加星球");
        planetChipName.setText("添加星球");
        planetCardInfo.setVisibility(4);
        addPlanetHint.setVisibility(0);
    }


    /**
     * Enables the button when the title or images have content, or when the body has non-blank
     * text that is more than topic tags. The two conditions are complements, so with the button
     * present one of the two looks is always applied. Example: a body of #cats with one tag whose
     * displayText is #cats is topic-only, so with no title or image the button stays disabled;
     * #cats followed by a word enables it.
     */
    public void updatePublishButton() {
        if (publishButton != null && (!isTopicOnlyContent() && hasTopicText() || hasTitleText() || hasSelectedImages())) {
            publishButton.setClickable(true);
            publishButton.setBackground(ResourceUtil.roundRectDrawable(DimenUtil.dp(6.0F), DimenUtil.dp(6.0F), DimenUtil.dp(6.0F), DimenUtil.dp(6.0F), -14476736));
            publishButton.setTextColor(-1);
        } else if (publishButton != null && (isTopicOnlyContent() && !hasTitleText() && !hasSelectedImages()
                || !hasTopicText() && !hasTitleText() && !hasSelectedImages())) {
            publishButton.setClickable(false);
            publishButton.setTextColor(-4540225);
            publishButton.setBackground(ResourceUtil.roundRectDrawable(DimenUtil.dp(6.0F), DimenUtil.dp(6.0F), DimenUtil.dp(6.0F), DimenUtil.dp(6.0F), -460551));
        }

        // The divider is only switched on here, when a share or vote card is visible; with
        // neither, the method returns and leaves it as it was.
        if (contentDivider != null) {
            if ((shareCard == null || shareCard.getVisibility() != 0) && (voteCard == null || voteCard.getVisibility() != 0)) {
                return;
            }
            contentDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Waits 500 ms, then checks whether the cursor is right after a # or inside a topic. If so,
     * the list is shown when the adapter already has items or a keyword is stored, reapplying that
     * keyword; otherwise suggestions are requested. Example: body hi # with the cursor at 4 reads
     * the character from 3 to 4, which is #, so the check passes.
     */
    public void checkSuggestTrigger() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (topicEdit != null) {
                    int cursorPos = topicEdit.getSelectionStart();
                    String editText = "";
                    if (topicEdit.getText() != null) {
                        editText = topicEdit.getText().toString();
                    }

                    if (!TextUtils.isEmpty(editText) && cursorPos <= editText.length()) {
                        // getSelectionStart gives -1 without a selection, making prevIndex
                        // negative, which the next check rejects.
                        int prevIndex = cursorPos - 1;
                        if (prevIndex >= 0 && (editText.substring(prevIndex, cursorPos).equals("#")
                                || topicEdit.isInsideTopic(cursorPos))) {
                            boolean hasSavedInput = !TextUtils.isEmpty(topicInput);
                            // Nothing to show and no stored keyword means the list must first be
                            // filled by a request.
                            if (tagList != null && (tagAdapter != null && tagAdapter.getItemCount() > 0 || hasSavedInput)) {
                                tagList.setVisibility(View.VISIBLE);
                                // A stored keyword is pushed into the adapter again before
                                // redrawing, so items are filtered by it.
                                if (hasSavedInput && tagAdapter != null) {
                                    tagAdapter.setKeyword(topicInput);
                                    tagAdapter.notifyDataSetChanged();
                                }
                            } else {
                                requestTagSuggestions();
                            }
                        }
                    }
                }
            }
        }, 500L);
    }

    /**
     * Input filter that caps a field's total length, counting the range an edit replaces as freed
     * space.
     */
    public static class LengthLimitFilter implements InputFilter {
        private final int maxLength;
        private final QKPublishWindow.LengthLimitFilter.LimitCallback callback;

        public LengthLimitFilter(int maxLength, QKPublishWindow.LengthLimitFilter.LimitCallback callback) {
            this.maxLength = maxLength;
            this.callback = callback;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left once the replaced range is removed: with a limit of 20, 18 characters
            // present and nothing replaced, remaining is 2.
            int remaining = this.maxLength - (dest.length() - (dend - dstart));
            // Field already full: the new text is rejected and the limit reported.
            if (remaining <= 0) {
                if (this.callback != null) {
                    this.callback.onLimitReached();
                }

                return "";
            } else if (remaining >= end - start) {
                return null;
            } else {
                // Only the first remaining characters are kept: pasting 5 characters with 2 left
                // keeps the first 2, and no callback fires.
                int cut = start + remaining;
                // If the cut would split a surrogate pair, it stops one character earlier; if that
                // leaves nothing, nothing is inserted.
                if (Character.isHighSurrogate(source.charAt(cut - 1))) {
                    --cut;
                    if (cut == start) {
                        return "";
                    }
                }

                return source.subSequence(start, cut);
            }
        }

        /**
         * Called only when an edit hits an already full field.
         */
        public interface LimitCallback {
            void onLimitReached();
        }
    }


    private boolean hasSelectedImages() {
        return imageSelector != null && imageSelector.getSelectedImages() != null && imageSelector.getSelectedImages().size() > 0;
    }

    /**
     * trim() means a title of only spaces does not count as content; hasTopicText follows the same
     * rule for the body.
     */
    private boolean hasTitleText() {
        return titleEdit != null && titleEdit.getText() != null && titleEdit.getText().toString().trim().length() > 0;
    }

    private boolean hasTopicText() {
        return topicEdit != null && topicEdit.getText() != null && topicEdit.getText().toString().trim().length() > 0;
    }

    /**
     * True when each tag's displayText is found in the body and the tags' total length equals the
     * body length after removing newlines and collapsing whitespace runs to one space. Example:
     * body #cats with one tag #cats gives 5 = 5, so topic-only; body #cats with a trailing space
     * gives 6 against 5, so not. An empty body or no tags returns false.
     */
    private boolean isTopicOnlyContent() {
        String topicText = topicEdit != null && topicEdit.getText() != null ? topicEdit.getText().toString() : "";
        if (TextUtils.isEmpty(topicText)) {
            return false;
        }
        List<PublishTopicLocalEditTag> tags = topicEdit.getTopicList();
        if (tags != null && !tags.isEmpty()) {
            topicText = topicText.replaceAll("\n", "");
            topicText = topicText.replaceAll("\\s+", " ");
            int cleanedLength = topicText.length();
            int matchedCount = 0;
            int matchedLength = 0;
            for (PublishTopicLocalEditTag tag : tags) {
                if (tag != null && topicText.contains(tag.displayText)) {
                    matchedCount += 1;
                    matchedLength += tag.displayText.length();
                }
            }
            return matchedCount == tags.size() && matchedLength == cleanedLength;
        }
        return false;
    }

    /**
     * A view that still has a parent cannot be added again; refreshShareCard and refreshVoteCard
     * call this before re-adding the vote card at the end. Null is ignored.
     */
    public void removeFromParent(View child) {
        if (child == null) {
            return;
        }
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }

    /**
     * Fills the limit into the format, as in the title format with 20 giving a message with 20 in
     * it.
     */
    private void showLimitToast(String format, int limit) {
        String message = String.format(format, Integer.valueOf(limit));
        ToastManager.getInstance().showCommonToast(message, 0);
    }

    /**
     * When visible is true and a height is known, resizes the scroll view to the space from just
     * under the title divider to the top of the tool bar: divider top at 400 px, 1 px high, tool
     * bar top at 900 px gives 499 px. Whatever the flag, the suggestion list is then hidden, page
     * reset to 1, the keyword cleared and the spacer removed.
     */
    private void setTagListVisible(boolean visible) {
        if (availableHeight > 0 && countText != null && contentDivider != null && toolBar != null && visible) {
            View textControl = titleDivider;
            int[] text_loc = new int[2];
            textControl.getLocationInWindow(text_loc);
            int[] tool_loc = new int[2];
            toolBar.getLocationInWindow(tool_loc);
            int height = tool_loc[1] - text_loc[1] - titleDivider.getHeight();
            if (height > 0 && availableHeight > 0) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
                // The layout is only touched when the height differs, avoiding a needless layout
                // pass.
                if (lp.height != height) {
                    lp.height = height;
                    scrollView.setLayoutParams(lp);
                    scrollView.requestLayout();
                }
            }
        }

        tagList.setVisibility(View.GONE);
        page = 1;
        if (tagAdapter != null) {
            tagAdapter.setKeyword("");
        }
        if (tagDividerView != null && tagDividerView.getParent() != null) {
            scrollContent.removeView(tagDividerView);
        }
    }

    /**
     * Sets the suggestion list height directly; the failure path of requestTagSuggestions uses it
     * to restore topicListHeight.
     */
    private void setRecycleViewHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tagList.getLayoutParams();
        lp.height = height;
        tagList.setLayoutParams(lp);
        tagList.requestLayout();
    }

    /**
     * Scales a view from its top-left corner over 200 ms. Scaling does not change layout size, so
     * scaleX updates also set the grid's bottom margin to minus the hidden height: at scale 56/78
     * the margin is -(78 - 56) = -22 dp, pulling the views below up. A shrink first widens the
     * grid to screen width plus 156 dp; a grow sets it back to the screen width once done.
     */
    private void animateScale(View target, float from, float to) {
        target.setPivotX(0.0F);
        target.setPivotY(0.0F);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", new float[]{from, to});
        scaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageSelector.getLayoutParams();
                if (animation.getAnimatedValue() != null && imageSelector != null) {
                    float value = (Float) animation.getAnimatedValue();
                    // At scale 1 the margin is 0, so the grid takes its full laid-out height
                    // again.
                    params.bottomMargin = -((int) ((float) DimenUtil.dp(78.0F) - (float) DimenUtil.dp(78.0F) * value));
                    imageSelector.setLayoutParams(params);
                    imageSelector.requestLayout();
                }
            }
        });
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", new float[]{from, to});
        scaleY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                if (from > to) {
                    // from > to marks a shrink; the widening happens before any frame is drawn.
                    int target = DimenUtil.dp(156.0F) + getResources().getDisplayMetrics().widthPixels;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageSelector.getLayoutParams();
                    if (params.width != target) {
                        params.width = target;
                        imageSelector.setLayoutParams(params);
                        imageSelector.requestLayout();
                    }
                }

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // from < to marks a grow; the width is reset only after the last frame.
                if (from < to) {
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageSelector.getLayoutParams();
                    if (params.width != screenWidth) {
                        params.width = screenWidth;
                        imageSelector.setLayoutParams(params);
                        imageSelector.requestLayout();
                    }
                }

            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
        set.setDuration(200L);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scaleX).with(scaleY);
        set.start();
    }

    /**
     * Moves a view vertically over 200 ms; translation does not change layout, so neighbours keep
     * their places while the view is drawn offset.
     */
    private void animateTranslationY(View target, int from, int to) {
        target.setPivotX(0.0F);
        target.setPivotY(0.0F);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(target, "translationY", new float[]{(float) from, (float) to});
        translationY.setDuration(200L);
        // Cleared before starting so a check during the animation sees it unfinished.
        translateDone = false;
        translationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                translateDone = true;
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
        translationY.start();
    }

    /**
     * Fades over 200 ms. A fade-in makes the view VISIBLE before starting; a fade-out makes it
     * INVISIBLE at the end, so it stops taking touches but keeps its space. A cancelled fade-out
     * leaves the view visible.
     */
    private void animateAlpha(View target, float from, float to) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", new float[]{from, to});
        if (from < to) {
            target.setVisibility(View.VISIBLE);
        }
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                if (from > to) {
                    target.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }

        });
        alpha.setDuration(200L);
        alpha.start();
    }

    /**
     * Posted 10 ms later. If neither editor has focus, the body is focused first so a focused view
     * supplies the window token; the keyboard is then hidden for the focused editor, the body
     * taking precedence.
     */
    private void hideKeyboard() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm;
                View focusView;
                if (!topicEdit.hasFocus() && !titleEdit.hasFocus()) {
                    topicEdit.setFocusable(true);
                    topicEdit.requestFocus();
                }

                if (topicEdit.hasFocus()) {
                    focusView = topicEdit;
                } else {
                    focusView = titleEdit;
                }
                imm = (InputMethodManager) focusView.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }, 10L);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 4 is KEYCODE_BACK. Only the key-up is handled and consumed; the key-down still goes to
        // super.
        if (event.getKeyCode() == 4 && event.getAction() == KeyEvent.ACTION_UP) {
            handleBackPress();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private void handleBackPress() {
        // Any of body, images, share link, title, vote title or planet id counts as content.
        // planet_id comes from the incoming JSON, so a window opened with one shows the sheet even
        // when nothing was typed; the planet id is not among the reported flags.
        if (hasTopicText() || hasSelectedImages() || !TextUtils.isEmpty(publishInfo.resourceCard.link) || hasTitleText() || !TextUtils.isEmpty(publishInfo.voteInfo.title) || !TextUtils.isEmpty(publishInfo.planetInfo.planetId)) {
            exitMask.setVisibility(View.VISIBLE);
            boolean hasImages = hasSelectedImages();
            boolean hasTitle = hasTitleText();
            boolean hasText = hasTopicText();
            boolean hasVote = !TextUtils.isEmpty(publishInfo.voteInfo.title);
            boolean hasShare = !TextUtils.isEmpty(publishInfo.resourceCard.link);
            int sourceType = PlanetStats.sourceType;
            HashMap<String, String> params = new HashMap<>();
            params.put("is_image", hasImages ? "1" : "0");
            params.put("is_title", hasTitle ? "1" : "0");
            params.put("is_content", hasText ? "1" : "0");
            params.put("is_vote", hasVote ? "1" : "0");
            params.put("is_sharing", hasShare ? "1" : "0");
            params.put("ev_ct", "quark_planet");
            StatAgent.onEvent(2201, PlanetStats.buildEvent("publish_page_back_pop_expose", "back_pop", "expose", params));
            hideKeyboard();
        } else {
            // Nothing to lose: the window closes after 200 ms without asking.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeAfterHide(QKPublishWindow.this);
                }
            }, 200L);
        }

    }

    /**
     * Every read is optional; missing planet_detail_data is read as an empty object, so
     * refreshPlanetInfo is still reached.
     */
    private void applyPlanetInfo(JSONObject json) {
        try {
            // Stats are reset first so the URL values put by reportUrlParams belong to this
            // window.
            PlanetStats.reset();
            // publishUrl must be set before reportUrlParams, which reads it through getWebUrl.
            publishUrl = json.optString("publish_modal_url");
            reportUrlParams();

            detailUrl = json.optString("detail_url");
            noteId = json.optString("note_id");
            // Only a non-empty note id starts the request; an exception while starting it is
            // ignored.
            if (!TextUtils.isEmpty(noteId)) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("note_id", noteId);
                    PublishRequestManager.getInstance().requestGet("/1/note/edit_content", params, new QKPublishWindow$56(this));
                } catch (Exception e) {
                }
            }

            publishInfo.planetInfo.planetId = json.optString("planet_id");
            JSONObject detailObj = json.optJSONObject("planet_detail_data");
            // A missing detail object reads as empty, so heat becomes 0 and title and avatar
            // become empty strings.
            if (detailObj == null) {
                detailObj = new JSONObject();
            }
            publishInfo.planetInfo.heat = detailObj.optLong("heat");
            publishInfo.planetInfo.title = detailObj.optString("title");
            publishInfo.planetInfo.avatar = detailObj.optString("avatar");
            try {
                JSONArray avatarsArray = detailObj.optJSONArray("recent_follow_avatars");
                // A fresh list is assigned before reading, so the follower avatars never keep an
                // earlier value; entries are read with optString.
                publishInfo.planetInfo.recentFollowAvatars = new ArrayList<>();
                if (avatarsArray != null && avatarsArray.length() > 0) {
                    for (int i = 0; i < avatarsArray.length(); ++i) {
                        String url = avatarsArray.optString(i);
                        publishInfo.planetInfo.recentFollowAvatars.add(url);
                    }
                }
            } catch (Exception e) {
            } finally {
                refreshPlanetInfo();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Parses the web editor URL and copies from, entry, hid, reco_id, planet_id and note_id into
     * stats, note_id stored as content_id. Empty values become empty strings except from, which is
     * stored as returned. Any parse failure stops the copying silently.
     */
    private void reportUrlParams() {
        try {
            Uri uri = Uri.parse(this.getWebUrl());
            String fromValue = uri.getQueryParameter("from");
            PlanetStats.put("fp_from", fromValue);
            String entryValue = uri.getQueryParameter("entry");
            if (TextUtils.isEmpty(entryValue)) {
                entryValue = "";
            }

            PlanetStats.put("entry", entryValue);
            String hidValue = uri.getQueryParameter("hid");
            if (TextUtils.isEmpty(hidValue)) {
                hidValue = "";
            }

            PlanetStats.put("hid", hidValue);
            String recoValue = uri.getQueryParameter("reco_id");
            if (TextUtils.isEmpty(recoValue)) {
                recoValue = "";
            }

            PlanetStats.put("reco_id", recoValue);
            String planetIdValue = uri.getQueryParameter("planet_id");
            if (TextUtils.isEmpty(planetIdValue)) {
                planetIdValue = "";
            }

            PlanetStats.put("planet_id", planetIdValue);
            String noteIdValue = uri.getQueryParameter("note_id");
            if (TextUtils.isEmpty(noteIdValue)) {
                noteIdValue = "";
            }

            PlanetStats.put("content_id", noteIdValue);
        } catch (Throwable e) {
        }

    }

    /**
     * Delayed 200 ms so a card just added is laid out before scrolling; 130 is FOCUS_DOWN,
     * scrolling to the end.
     */
    private void scrollToBottom() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(130);
            }
        }, 200L);
    }

    /**
     * Sends a suggestion request only when the body has text, with planet id, the keyword without
     * #, page and pageSize. If building or starting it throws, the main thread either keeps the
     * list at its height when a later page already shows items, or clears it and re-applies the
     * keyword on the first page; a running load is then stopped and further suggestions blocked.
     */
    private void requestTagSuggestions() {
        try {
            if (topicEdit != null && topicEdit.getText() != null && topicEdit.getText().length() > 0) {
                JSONObject requestParams = new JSONObject();
                requestParams.put("planet_id", publishInfo.planetInfo.planetId);
                requestParams.put("topic_input", topicInput.replace("#", ""));
                requestParams.put("page", page);
                requestParams.put("page_size", pageSize);
                PublishRequestManager.getInstance().requestPost("/1/note/tag/suggest", requestParams, new QKPublishWindow$54(this));
            }
        } catch (Exception e) {
            // The fallback touches views and the adapter, so it is posted to the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (topicEdit != null && topicEdit.getText() != null && topicEdit.getText().length() > 0) {
                        if (page != 1 && tagAdapter.getItemCount() > 0) {
                            setRecycleViewHeight(topicListHeight);
                        } else {
                            tagAdapter.clearItems();
                            applyTagSearch(QKPublishWindow.this, topicInput);
                        }

                        if (tagAdapter.isLoading()) {
                            allowSuggest = false;
                            searchPending = false;
                            tagAdapter.stopLoading();
                        }

                    }
                }
            });
        }


    }

    /**
     * Text of the focused editor, the body checked first; empty when neither editor has focus.
     */
    private String getFocusText() {
        if (topicEdit.hasFocus()) {
            return topicEdit.getEditableText().toString();
        } else {
            return titleEdit.hasFocus() ? titleEdit.getEditableText().toString() : "";
        }
    }

    /**
     * Shows the list and estimates the height of the body's lower half plus counter and divider
     * with their margins. Once a height is known and this exceeds topicListHeight, a spacer of
     * that height is moved to the end of the scroll content, adding room to scroll, and 50 ms
     * later the view scrolls to the cursor line's bottom edge.
     */
    private void updateContentHeight() {
        tagList.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams countLp = (LinearLayout.LayoutParams) countText.getLayoutParams();
        LinearLayout.LayoutParams dividerLp = (LinearLayout.LayoutParams) contentDivider.getLayoutParams();
        LinearLayout.LayoutParams contentEtLp = (LinearLayout.LayoutParams) topicEdit.getLayoutParams();
        int contentHeight = topicEdit.getHeight() / 2 + countText.getHeight() + countLp.topMargin + contentEtLp.topMargin + countLp.bottomMargin + contentDivider.getHeight() + dividerLp.topMargin + dividerLp.bottomMargin;
        if (availableHeight > 0 && contentHeight > topicListHeight) {
            if (tagDividerView == null) {
                tagDividerView = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, topicListHeight);
                tagDividerView.setLayoutParams(params);
            }

            // Removing first keeps a single spacer; removeView on a view that is not a child
            // changes nothing.
            scrollContent.removeView(tagDividerView);
            scrollContent.addView(tagDividerView);
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, getCurrentEditY());
                }
            }, 50L);
        }

    }

    private int getCurrentEditY() {
        int cursorPos = topicEdit.getSelectionStart();
        Layout layout = topicEdit.getLayout();
        int line = layout.getLineForOffset(cursorPos);
        Rect rect = new Rect();
        layout.getLineBounds(line, rect);
        return rect.bottom;
    }

    /**
     * publishUrl from the JSON wins when present, else the configured or default address;
     * webCompassApp=true is added in every case.
     */
    private String getWebUrl() {
        String overrideUrl = publishUrl;
        if (TextUtils.isEmpty(overrideUrl)) {
            overrideUrl = PelreTo.getString("qk_planet_publish_h5_url", H5_BASE_URL);
        }

        overrideUrl = URLUtil.addParam(overrideUrl, "webCompassApp", "true", true);
        return overrideUrl;
    }

    /**
     * Marks the collapse button, hides the tool row and the keyboard, then after 20 ms hides the
     * emoji grid and calls insertSeparator(false). The keyboard step is posted with 10 ms on the
     * same handler, so it runs first.
     */
    private void hideToolPanel() {
        if (collapseButton != null) {
            collapseButton.setTag(Integer.valueOf(collapseButton.hashCode()));
        }

        if (toolRow != null) {
            toolRow.setVisibility(View.GONE);
        }

        hideKeyboard();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (emojiCard != null) {
                    emojiCard.setVisibility(8);
                }

                if (topicEdit != null) {
                    topicEdit.insertSeparator(false);
                }

            }
        }, 20L);
    }

    // Static entry points used by the listener and task classes of this window.

    static void setSuggestVisible(QKPublishWindow window, boolean visible) {
        window.suggestVisible = visible;
    }

    static void clearTagKeyword(QKPublishWindow window) {
        TopicTagListAdapter adapter = window.tagAdapter;
        if (adapter != null) {
            adapter.setKeyword("");
        }
    }

    static void setAllowSuggest(QKPublishWindow window, boolean allow) {
        window.allowSuggest = allow;
    }

    static void invokeSetTagListVisible(QKPublishWindow window, boolean visible) {
        window.setTagListVisible(visible);
    }

    static FrameLayout getExitMask(QKPublishWindow window) {
        return window.exitMask;
    }

    static void setAvailableHeight(QKPublishWindow window, int height) {
        window.availableHeight = height;
    }

    // Clears the typed topic keyword and runs the follow-up task shortly after.
    static void resetTopicInput(QKPublishWindow window) {
        // The keyword is cleared at once; the list task runs 120 ms later on mainHandler.
        window.topicInput = "";
        window.mainHandler.postDelayed(new TagListShowTask(window), 120L);
    }

    static boolean isSuggestVisible(QKPublishWindow window) {
        return window.suggestVisible;
    }

    static void setLastInputTime(QKPublishWindow window, long time) {
        window.lastInputTime = time;
    }

    // Requests the next page of topic suggestions.
    static void loadMoreTags(QKPublishWindow window) {
        // The pending and loading states are set before the request so its failure path can undo
        // them. The page sent is whatever page holds; this method does not advance it.
        window.searchPending = true;
        window.tagAdapter.startLoading();
        window.requestTagSuggestions();
    }

    static boolean isAllowSuggest(QKPublishWindow window) {
        return window.allowSuggest;
    }

    static void setLastSearchTime(QKPublishWindow window, long time) {
        window.lastSearchTime = time;
    }

    static void postDelayedRefresh(QKPublishWindow window) {
        // The refresh task runs 50 ms later on mainHandler.
        window.mainHandler.postDelayed(new QKPublishWindow$15(window), 50L);
    }

    static PublishImageSelectorView getImageSelector(QKPublishWindow window) {
        return window.imageSelector;
    }

    static void invokeScrollToBottom(QKPublishWindow window) {
        window.scrollToBottom();
    }

    static int getAvailableHeight(QKPublishWindow window) {
        return window.availableHeight;
    }

    static void setSearchPending(QKPublishWindow window, boolean pending) {
        window.searchPending = pending;
    }

    static long getLastInputTime(QKPublishWindow window) {
        return window.lastInputTime;
    }

    static void invokeRequestTagSuggestions(QKPublishWindow window) {
        window.requestTagSuggestions();
    }

    static long getLastSearchTime(QKPublishWindow window) {
        return window.lastSearchTime;
    }

    static void setLayoutHeight(QKPublishWindow window, int height) {
        window.layoutHeight = height;
    }

    // Inserts text at the cursor of the focused editor, respecting the length limits.
    static void insertTextAtCursor(QKPublishWindow window, String currentText, String newText) {
        // If no editor has focus the body takes it. Inside a topic, the tag separator from
        // getTagEmpty is inserted first unless it already precedes the cursor, and the text is
        // read again. New text goes in whole or not at all: at 995 characters a 2-character emoji
        // fits, at 999 it does not and the toast shows. At or over the limit the cursor moves to
        // position 1000.
        if (!window.titleEdit.hasFocus() && !window.topicEdit.hasFocus()) {
            window.topicEdit.setFocusable(true);
            window.topicEdit.requestFocus();
        }

        if (window.topicEdit.hasFocus()) {
            int selectionStart = window.topicEdit.getSelectionStart();
            int prevCharIndex = selectionStart - 1;
            String prevChar = prevCharIndex >= 0 && prevCharIndex < currentText.length()
                    ? currentText.substring(prevCharIndex, selectionStart) : "";
            if (window.topicEdit.isInsideTopic(selectionStart) && !prevChar.equals(window.topicEdit.getTagEmpty())) {
                window.topicEdit.getText().insert(selectionStart, window.topicEdit.getTagEmpty(), 0, window.topicEdit.getTagEmpty().length());
                currentText = window.getFocusText();
            }

            if (currentText.length() < MAX_TEXT_LENGTH) {
                int remaining = MAX_TEXT_LENGTH - currentText.length();
                int cursorPos = window.topicEdit.getSelectionStart();
                if (remaining >= newText.length()) {
                    window.topicEdit.getText().insert(cursorPos, newText, 0, newText.length());
                    window.topicEdit.setSelection(cursorPos + newText.length());
                } else {
                    window.showLimitToast("内容最多输入%d字", MAX_TEXT_LENGTH);
                }
            } else {
                window.topicEdit.setSelection(MAX_TEXT_LENGTH);
                window.showLimitToast("内容最多输入%d字", MAX_TEXT_LENGTH);
            }
        }

        // The title branch checks the caller's currentText against the 20 limit the same way,
        // without the topic separator.
        if (window.titleEdit.hasFocus()) {
            int cursorPos = window.titleEdit.getSelectionStart();
            Editable text = window.titleEdit.getText();
            if (currentText.length() < MAX_TITLE_LENGTH) {
                if (MAX_TITLE_LENGTH - currentText.length() >= newText.length()) {
                    text.insert(cursorPos, newText, 0, newText.length());
                    window.titleEdit.setSelection(cursorPos + newText.length());
                } else {
                    window.showLimitToast("标题最多输入%d字", MAX_TITLE_LENGTH);
                }
            } else {
                window.titleEdit.setSelection(MAX_TITLE_LENGTH);
                window.showLimitToast("标题最多输入%d字", MAX_TITLE_LENGTH);
            }
        }

    }

    static boolean isSearchPending(QKPublishWindow window) {
        return window.searchPending;
    }

    static void touchWindow(QKPublishWindow window, int value) {
    }

    static void setTagLoading(QKPublishWindow window, boolean loading) {
        window.tagLoading = loading;
    }

    static void invokeSetRecycleViewHeight(QKPublishWindow window, int height) {
        window.setRecycleViewHeight(height);
    }

    static Handler getMainHandler(QKPublishWindow window) {
        return window.mainHandler;
    }

    static void setTagListOffset(QKPublishWindow window, int offset) {
        window.tagListOffset = offset;
    }

    static void invokeAnimateAlpha(QKPublishWindow window, View view, float from, float to) {
        window.animateAlpha(view, from, to);
    }

    static void invokeAnimateScale(QKPublishWindow window, View view, float from, float to) {
        window.animateScale(view, from, to);
    }

    static int getLayoutHeight(QKPublishWindow window) {
        return window.layoutHeight;
    }

    static void setShareCard(QKPublishWindow window, ShareContentLayoutCard card) {
        window.shareCard = card;
    }

    static void invokeAnimateTranslationY(QKPublishWindow window, View view, int from, int to) {
        window.animateTranslationY(view, from, to);
    }

    static TopicEditTextView getTopicEdit(QKPublishWindow window) {
        return window.topicEdit;
    }

    static void setPendingLayoutReset(QKPublishWindow window, boolean pending) {
        window.pendingLayoutReset = pending;
    }

    static String getNoteId(QKPublishWindow window) {
        return window.noteId;
    }

    static void setTranslateDone(QKPublishWindow window, boolean done) {
        window.translateDone = done;
    }

    static void postDelayedLayout(QKPublishWindow window) {
        // The layout task runs 10 ms later on mainHandler.
        window.mainHandler.postDelayed(new QKPublishWindow$35(window), 10L);
    }

    static OnFinishListener getImeListener(QKPublishWindow window) {
        return window.imeListener;
    }

    static void setScrollOffset(QKPublishWindow window, int offset) {
        window.scrollOffset = offset;
    }

    static void applyTagSearch(QKPublishWindow window, String input) {
        // Null or empty input both mean the empty keyword; the content height is recalculated
        // afterwards.
        if (window.tagAdapter != null) {
            if (!TextUtils.isEmpty(input)) {
                window.tagAdapter.setKeyword(input);
            } else {
                window.tagAdapter.setKeyword("");
            }

            window.updateContentHeight();
        }
    }

    static PublishTopicData getPublishInfo(QKPublishWindow window) {
        return window.publishInfo;
    }

    /**
     * Without a share link only the button is refreshed and any existing card stays. With a link
     * the card is rebound or created at the end of the scroll content. If a vote card is attached
     * it is detached and re-added at the end with no top margin, so the share card sits above it:
     * vote added first and share later ends as share then vote.
     */
    static void refreshShareCard(QKPublishWindow window) {
        if (TextUtils.isEmpty(window.publishInfo.resourceCard.link)) {
            window.updatePublishButton();
        } else {
            if (window.shareCard != null && window.shareCard.getParent() != null) {
                window.shareCard.bind(window.publishInfo);
            } else {
                window.shareCard = new ShareContentLayoutCard(window.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                window.scrollContent.addView(window.shareCard, params);
                window.shareCard.bind(window.publishInfo);
                window.shareCard.setOnClickListener(new BackClickListener(window));
            }

            if (window.shareCard != null && window.shareCard.getParent() != null) {
                if (window.voteCard != null && window.voteCard.getParent() != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) window.voteCard.getLayoutParams();
                    lp.topMargin = 0;
                    window.voteCard.setLayoutParams(lp);
                    window.removeFromParent(window.voteCard);
                    window.scrollContent.addView(window.voteCard);
                }

                window.scrollToBottom();
            } else if (window.voteCard != null && window.voteCard.getParent() != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) window.voteCard.getLayoutParams();
                lp.topMargin = DimenUtil.dp(14.0F);
                window.voteCard.setLayoutParams(lp);
                window.scrollToBottom();
            }

            window.updatePublishButton();
        }

    }

    static boolean isTagLoading(QKPublishWindow window) {
        return window.tagLoading;
    }

    static int getTagListOffset(QKPublishWindow window) {
        return window.tagListOffset;
    }

    // Returns true when there is no vote to show.
    static boolean refreshVoteCard(QKPublishWindow window) {
        // With a vote title, rebinds or creates the card at the end of the scroll content with 20
        // dp side and bottom margins and 14 dp top. Next to a share card it is moved to the end
        // with top margin 0; alone it keeps 14 dp. Then the view scrolls to the bottom and the
        // button is refreshed, and false is returned.
        boolean shouldClear = false;
        if (TextUtils.isEmpty(window.publishInfo.voteInfo.title)) {
            window.updatePublishButton();
            shouldClear = true;
        } else {
            if (window.voteCard != null && window.voteCard.getParent() != null) {
                window.voteCard.bind(window.publishInfo);
            } else {
                window.voteCard = new VoteContentItemCard(window.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.leftMargin = params.rightMargin = params.bottomMargin = DimenUtil.dp(20.0F);
                params.topMargin = DimenUtil.dp(14.0F);
                window.scrollContent.addView(window.voteCard, params);
                window.voteCard.bind(window.publishInfo);
                window.voteCard.setOnClickListener(new PanelClickListener(window));
            }

            if (window.shareCard != null && window.shareCard.getParent() != null) {
                if (window.voteCard != null && window.voteCard.getParent() != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) window.voteCard.getLayoutParams();
                    lp.topMargin = 0;
                    window.voteCard.setLayoutParams(lp);
                    window.removeFromParent(window.voteCard);
                    window.scrollContent.addView(window.voteCard);
                    window.scrollToBottom();
                }
            } else if (window.voteCard != null && window.voteCard.getParent() != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) window.voteCard.getLayoutParams();
                lp.topMargin = DimenUtil.dp(14.0F);
                window.voteCard.setLayoutParams(lp);
                window.scrollToBottom();
            }

            window.updatePublishButton();
        }

        return shouldClear;
    }

    static void invokeUpdateContentHeight(QKPublishWindow window) {
        window.updateContentHeight();
    }

    static RecyclerView getTagList(QKPublishWindow window) {
        return window.tagList;
    }

    static void invokeShowLimitToast(QKPublishWindow window, String format, int limit) {
        window.showLimitToast(format, limit);
    }

    /**
     * Vertical distance in window coordinates from source's top to target's top: source at 300 px
     * and target at 1100 px give 800; negative when target is higher.
     */
    static int getViewTopDistance(QKPublishWindow window, View source, View target) {
        int[] sourceLoc = new int[2];
        source.getLocationInWindow(sourceLoc);
        int[] targetLoc = new int[2];
        target.getLocationInWindow(targetLoc);
        return targetLoc[1] - sourceLoc[1];
    }

    /**
     * Shows count over limit, as in 37/1000, when a limit is set; the button is refreshed in every
     * case.
     */
    static void updateCountText(QKPublishWindow window, int count) {
        if (window.maxTextCount > 0) {
            window.countText.setText(count + "/" + window.maxTextCount);
        }
        window.updatePublishButton();
    }

    static FrameLayout getScrollHolder(QKPublishWindow window) {
        return window.scrollHolder;
    }

    static ShareContentLayoutCard getShareCard(QKPublishWindow window) {
        return window.shareCard;
    }

    static void invokeHideToolPanel(QKPublishWindow window) {
        window.hideToolPanel();
    }

    /**
     * Hides the keyboard first, then sets the host layer visible.
     */
    static void closeAfterHide(QKPublishWindow window) {
        window.hideKeyboard();
        window.windowHost.setLayerVisible(true);
    }

    static boolean isPendingLayoutReset(QKPublishWindow window) {
        return window.pendingLayoutReset;
    }

    static int currentEditYOf(QKPublishWindow window) {
        return window.getCurrentEditY();
    }

    static int getDelayMs(QKPublishWindow window) {
        return window.delayMs;
    }

    static TextView getCollapseButton(QKPublishWindow window) {
        return window.collapseButton;
    }

    static int getPageSize(QKPublishWindow window) {
        return window.pageSize;
    }

    static ImageView getEmojiIcon(QKPublishWindow window) {
        return window.emojiIcon;
    }

    static TextView getEmojiLabel(QKPublishWindow window) {
        return window.emojiLabel;
    }

    static String focusTextOf(QKPublishWindow window) {
        return window.getFocusText();
    }

    static LinearLayout getToolTabs(QKPublishWindow window) {
        return window.toolTabs;
    }

    static WindowManager2 getWindowHost(QKPublishWindow window) {
        return window.windowHost;
    }

    static RelativeLayout getToolRow(QKPublishWindow window) {
        return window.toolRow;
    }

    static LinearLayout getBottomPanel(QKPublishWindow window) {
        return window.bottomPanel;
    }

    static LinearLayout getToolBar(QKPublishWindow window) {
        return window.toolBar;
    }

    static boolean isTranslateDone(QKPublishWindow window) {
        return window.translateDone;
    }

    static void invokeHandleBackPress(QKPublishWindow window) {
        window.handleBackPress();
    }

    static void onPreviewEdit(QKPublishWindow window, String data) {
        // Work for the preview result is posted to the main thread.
        window.mainHandler.post(new QKPublishWindow$41(window, data));
    }

    static View getToolDivider(QKPublishWindow window) {
        return window.toolDivider;
    }

    /**
     * Opens the web editor with a preview script for the given items and start index, passing
     * webCallback so its edits come back here. Failures are ignored, and the keyboard is hidden
     * either way.
     */
    static void openPreviewEditor(QKPublishWindow window, List images, int index) {
        try {
            String url = window.getWebUrl();
            QKPublishWebviewWindow.WebviewParams params = new QKPublishWebviewWindow.WebviewParams(url, PublishScriptBuilder.buildPreviewScript(images, index), window.webCallback);
            EventDispatcher.getInstance().send(MessageIds.SHOW_PUBLISH_WEBVIEW, 0, 0, params);
        } catch (Exception e) {
        }
        window.hideKeyboard();
    }

    static RelativeLayout getPlanetCard(QKPublishWindow window) {
        return window.planetCard;
    }

    static View getTitleDivider(QKPublishWindow window) {
        return window.titleDivider;
    }

    static void onPlanetEdit(QKPublishWindow window, String data) {
        window.mainHandler.post(new QKPublishWindow$46(window, data));
    }

    static DisableAutoScrollView getScrollView(QKPublishWindow window) {
        return window.scrollView;
    }

    static LinearLayout getPlanetChip(QKPublishWindow window) {
        return window.planetChip;
    }

    /**
     * Same pattern with the planet script; the tool panel is hidden only once availableHeight is
     * known.
     */
    static void openPlanetDetail(QKPublishWindow window) {
        try {
            String url = window.getWebUrl();
            String javaScript = PublishScriptBuilder.buildPlanetScript(window.publishInfo);
            QKPublishWebviewWindow.WebviewParams params = new QKPublishWebviewWindow.WebviewParams(url, javaScript, window.webCallback);
            EventDispatcher.getInstance().send(MessageIds.SHOW_PUBLISH_WEBVIEW, 0, 0, params);
        } catch (Exception e) {
        }
        if (window.availableHeight > 0) {
            window.hideToolPanel();
        }
    }

    static LinearLayout getContentContainer(QKPublishWindow window) {
        return window.contentContainer;
    }

    static int getScrollOffset(QKPublishWindow window) {
        return window.scrollOffset;
    }

    static void onShareEdit(QKPublishWindow window, String data) {
        window.mainHandler.post(new QKPublishWindow$43(window, data));
    }

    static int getPage(QKPublishWindow window) {
        return window.page;
    }

    /**
     * Share editor; unlike the planet editor, the tool panel is hidden in every case.
     */
    static void openShareEditor(QKPublishWindow window) {
        try {
            String url = window.getWebUrl();
            String javaScript = PublishScriptBuilder.buildShareScript(window.publishInfo);
            QKPublishWebviewWindow.WebviewParams params = new QKPublishWebviewWindow.WebviewParams(url, javaScript, window.webCallback);
            EventDispatcher.getInstance().send(MessageIds.SHOW_PUBLISH_WEBVIEW, 0, 0, params);
        } catch (Exception e) {
        }

        window.hideToolPanel();
    }

    static void onVoteEdit(QKPublishWindow window, String data) {
        window.mainHandler.post(new QKPublishWindow$42(window, data));
    }

    static String getDetailUrl(QKPublishWindow window) {
        return window.detailUrl;
    }

    static TopicTagListAdapter getTagAdapter(QKPublishWindow window) {
        return window.tagAdapter;
    }

    static void openVoteEditor(QKPublishWindow window) {
        try {
            String url = window.getWebUrl();
            String javaScript = PublishScriptBuilder.buildVoteScript(window.publishInfo);
            QKPublishWebviewWindow.WebviewParams params = new QKPublishWebviewWindow.WebviewParams(url, javaScript, window.webCallback);
            EventDispatcher.getInstance().send(MessageIds.SHOW_PUBLISH_WEBVIEW, 0, 0, params);
        } catch (Exception e) {
        }
        window.hideToolPanel();
    }

    static int getPreviousHeight(QKPublishWindow window) {
        return window.previousHeight;
    }

    static int getTopicListHeight(QKPublishWindow window) {
        return window.topicListHeight;
    }

    static boolean invokeHasTopicText(QKPublishWindow window) {
        return window.hasTopicText();
    }

    static boolean invokeHasSelectedImages(QKPublishWindow window) {
        return window.hasSelectedImages();
    }

    static View getContentDivider(QKPublishWindow window) {
        return window.contentDivider;
    }

    static TextView getCountText(QKPublishWindow window) {
        return window.countText;
    }

    static boolean hasShareContent(QKPublishWindow window) {
        return !TextUtils.isEmpty(window.publishInfo.resourceCard.link);
    }

    static boolean invokeHasTitleText(QKPublishWindow window) {
        return window.hasTitleText();
    }

    static EditEmojiContentCard getEmojiCard(QKPublishWindow window) {
        return window.emojiCard;
    }

    static VoteContentItemCard getVoteCard(QKPublishWindow window) {
        return window.voteCard;
    }

    static boolean hasVoteContent(QKPublishWindow window) {
        return !TextUtils.isEmpty(window.publishInfo.voteInfo.title);
    }

    static int getSavedHeight(QKPublishWindow window) {
        return window.savedHeight;
    }

    static void setPage(QKPublishWindow window, int page) {
        window.page = page;
    }

    static TitleEditContentView getTitleEdit(QKPublishWindow window) {
        return window.titleEdit;
    }

    static void setPreviousHeight(QKPublishWindow window, int height) {
        window.previousHeight = height;
    }

    // Restores the expanded layout after the tool panel is closed.
    static void restoreLayout(QKPublishWindow window) {
        // Acts only while a reset is pending and the tool row is not VISIBLE. The scroll view
        // returns to MATCH_PARENT, the grid grows from about 0.718 to 1, the container slides from
        // -scrollOffset to 0, the card fades in and the chip out; the flag is cleared so later
        // calls do nothing.
        if (window.pendingLayoutReset && window.toolRow.getVisibility() != 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) window.scrollView.getLayoutParams();
            lp.height = -1;
            window.scrollView.setLayoutParams(lp);
            window.scrollView.requestLayout();
            window.animateScale(window.imageSelector, window.getScaleSelectImageViewValue(), 1.0F);
            window.animateTranslationY(window.contentContainer, -window.scrollOffset, 0);
            window.animateAlpha(window.planetCard, 0.0F, 1.0F);
            window.animateAlpha(window.planetChip, 1.0F, 0.0F);
            window.scrollView.post(new QKPublishWindow$34(window));
            window.topicEdit.post(new QKPublishWindow$40(window));
            window.pendingLayoutReset = false;
        }
    }

    static String getTopicInput(QKPublishWindow window) {
        return window.topicInput;
    }

    static void setSavedHeight(QKPublishWindow window, int height) {
        window.savedHeight = height;
    }

    static ArrayList<EmojiItem> getTopicResults(QKPublishWindow window) {
        return window.topicResults;
    }

    static void setTopicInput(QKPublishWindow window, String input) {
        window.topicInput = input;
    }

    static void invokeHideKeyboard(QKPublishWindow window) {
        window.hideKeyboard();
    }

    // The same entry points under the names the listener and task classes use.

    private boolean publishing;

    /**
     * From here on many entries are second names for the members above and share their fields:
     * getKeyboardHeight and getAvailableHeight read the same value, and getEmojiButton returns
     * collapseButton.
     */
    static int getDelay(QKPublishWindow window) {
        return getDelayMs(window);
    }

    static TitleEditContentView getTextTitleEdit(QKPublishWindow window) {
        return window.titleEdit;
    }

    static TitleEditContentView getTitleEditText(QKPublishWindow window) {
        return window.titleEdit;
    }

    static TopicEditTextView getContentEditText(QKPublishWindow window) {
        return window.topicEdit;
    }

    static TextView getCountView(QKPublishWindow window) {
        return window.countText;
    }

    static PublishImageSelectorView getImageSelectView(QKPublishWindow window) {
        return window.imageSelector;
    }

    static PublishTopicData getPublishData(QKPublishWindow window) {
        return window.publishInfo;
    }

    static OnFinishListener getPublishFinishListener(QKPublishWindow window) {
        return window.imeListener;
    }

    static Handler getUiHandler(QKPublishWindow window) {
        return window.mainHandler;
    }

    static WindowManager2 getWindowManager(QKPublishWindow window) {
        return window.windowHost;
    }

    static String getResultPageUrl(QKPublishWindow window) {
        return window.detailUrl;
    }

    /**
     * publishing is read and written only through this pair in this class.
     */
    static boolean isPublishing(QKPublishWindow window) {
        return window.publishing;
    }

    static void setPublishing(QKPublishWindow window, boolean publishing) {
        window.publishing = publishing;
    }

    static void handleBackPressStatic(QKPublishWindow window) {
        window.handleBackPress();
    }

    static boolean hasSelectedImagesStatic(QKPublishWindow window) {
        return window.hasSelectedImages();
    }

    static boolean hasImage(QKPublishWindow window) {
        return window.hasSelectedImages();
    }

    static boolean hasTitleTextStatic(QKPublishWindow window) {
        return window.hasTitleText();
    }

    static boolean hasTitle(QKPublishWindow window) {
        return window.hasTitleText();
    }

    static boolean hasTopicTextStatic(QKPublishWindow window) {
        return window.hasTopicText();
    }

    static boolean hasContent(QKPublishWindow window) {
        return window.hasTopicText();
    }

    static boolean hasVote(QKPublishWindow window) {
        return hasVoteContent(window);
    }

    static void hideKeyboardStatic(QKPublishWindow window) {
        window.hideKeyboard();
    }

    static void hideSoftKeyboard(QKPublishWindow window) {
        window.hideKeyboard();
    }

    static void hideToolPanel(QKPublishWindow window) {
        window.hideToolPanel();
    }

    static void hideToolPanelStatic(QKPublishWindow window) {
        window.hideToolPanel();
    }

    static void openSharePage(QKPublishWindow window) {
        openShareEditor(window);
    }

    static void openMediaEditor(QKPublishWindow window, List<PendingUpload> images, int index) {
        openPreviewEditor(window, images, index);
    }

    static String readFocusText(QKPublishWindow window) {
        return window.getFocusText();
    }

    static void scheduleDelayedUpdate(QKPublishWindow window) {
        postDelayedRefresh(window);
    }

    static void scheduleRefresh(QKPublishWindow window) {
        postDelayedRefresh(window);
    }

    static void scrollToBottomStatic(QKPublishWindow window) {
        window.scrollToBottom();
    }

    static void setTagListVisibleStatic(QKPublishWindow window, boolean visible) {
        window.setTagListVisible(visible);
    }

    /**
     * Inverts the flag: hideTopicList(true) calls setTagListVisible(false).
     */
    static void hideTopicList(QKPublishWindow window, boolean hide) {
        window.setTagListVisible(!hide);
    }

    static void showLimitToastStatic(QKPublishWindow window, String format, int limit) {
        window.showLimitToast(format, limit);
    }

    static void startTagSearch(QKPublishWindow window) {
        // Alias of loadMoreTags, so the pending and loading states are set before requesting.
        loadMoreTags(window);
    }

    static void requestTopicTags(QKPublishWindow window) {
        window.requestTagSuggestions();
    }

    static void updateContentHeightStatic(QKPublishWindow window) {
        window.updateContentHeight();
    }

    static void refreshTopicPanel(QKPublishWindow window) {
        window.updateContentHeight();
    }

    static void applyRecycleViewHeight(QKPublishWindow window, int height) {
        window.setRecycleViewHeight(height);
    }

    static int getTagListHeight(QKPublishWindow window) {
        return window.topicListHeight;
    }

    static int getTopicPanelHeight(QKPublishWindow window) {
        return window.topicListHeight;
    }

    static RecyclerView getTopicPanel(QKPublishWindow window) {
        return window.tagList;
    }

    static RecyclerView getTopicListView(QKPublishWindow window) {
        return window.tagList;
    }

    static TopicTagListAdapter getTopicAdapter(QKPublishWindow window) {
        return window.tagAdapter;
    }

    static void setTopicKeyword(QKPublishWindow window, String keyword) {
        // Writes topicInput, the same field setTopicInput writes.
        window.topicInput = keyword;
    }

    static void setTopicPage(QKPublishWindow window, int page) {
        window.page = page;
    }

    static void clearTagSearch(QKPublishWindow window) {
        clearTagKeyword(window);
    }

    static void finishTopicInput(QKPublishWindow window) {
        clearTagKeyword(window);
    }

    static void refreshImageArea(QKPublishWindow window) {
        if (window.imageSelector != null) {
            window.imageSelector.requestLayout();
        }
    }

    static void setInputMode(QKPublishWindow window, int mode) {
        // Passes the mode straight to setWindowSoftInputMode.
        window.setWindowSoftInputMode(mode);
    }

    static int getKeyboardHeight(QKPublishWindow window) {
        // Same availableHeight field as getAvailableHeight; it stays -1 until a setter stores a
        // value.
        return window.availableHeight;
    }

    static void setKeyboardHeight(QKPublishWindow window, int height) {
        window.availableHeight = height;
    }

    /**
     * initialAvailableHeight through topicPanelExpanded are only reached through the static
     * accessors below; contentEditHeight and topicPanelExpanded have setters but no getters here.
     */
    private int initialAvailableHeight;
    private int contentMaxHeight;
    private int contentBottomMargin;
    private int scrollViewHeight;
    private int contentEditHeight;
    private boolean contentEditExpanded;
    private boolean restoreContentFocus;
    private boolean topicPanelExpanded;

    static void updatePublishButton(QKPublishWindow window) {
        window.updatePublishButton();
    }

    /** Runs after each global layout pass; a shown "#" may need the topic list. */
    void onLayoutChanged() {
        // Each call posts another 500 ms check, so several layout passes in a row queue several
        // checks.
        checkSuggestTrigger();
    }

    static int calculateAvailableHeight(QKPublishWindow window, View source, View target) {
        // Alias of getViewTopDistance: the target's top minus the source's top in window
        // coordinates.
        return getViewTopDistance(window, source, target);
    }

    static FrameLayout getMainLayout(QKPublishWindow window) {
        return window.rootLayout;
    }

    static RelativeLayout getEmojiToolbar(QKPublishWindow window) {
        return window.toolRow;
    }

    static EditEmojiContentCard getEmojiPanel(QKPublishWindow window) {
        return window.emojiCard;
    }

    static ArrayList<EmojiItem> getEmojiList(QKPublishWindow window) {
        return window.topicResults;
    }

    static TextView getEmojiButton(QKPublishWindow window) {
        // Returns the collapse label, the same view as getCollapseButton.
        return window.collapseButton;
    }

    static LinearLayout getInputSwitchButton(QKPublishWindow window) {
        return window.toolTabs;
    }

    static ImageView getInputSwitchIcon(QKPublishWindow window) {
        return window.emojiIcon;
    }

    static TextView getInputSwitchLabel(QKPublishWindow window) {
        return window.emojiLabel;
    }

    static View getBottomMask(QKPublishWindow window) {
        // Returns toolDivider, the same view as getToolDivider.
        return window.toolDivider;
    }

    static LinearLayout getCollapsedBar(QKPublishWindow window) {
        // The collapsed bar is planetChip and the expanded bar is planetCard, the pair
        // restoreLayout swaps by alpha.
        return window.planetChip;
    }

    static RelativeLayout getExpandedBar(QKPublishWindow window) {
        return window.planetCard;
    }

    static LinearLayout getImageAreaContainer(QKPublishWindow window) {
        return window.contentContainer;
    }

    static int getImageAreaOffset(QKPublishWindow window) {
        return window.scrollOffset;
    }

    static void setImageAreaOffset(QKPublishWindow window, int offset) {
        window.scrollOffset = offset;
    }

    static boolean isImageAreaShrunk(QKPublishWindow window) {
        // Same pendingLayoutReset flag that restoreLayout checks.
        return window.pendingLayoutReset;
    }

    static void setImageAreaAnimated(QKPublishWindow window, boolean animated) {
        window.pendingLayoutReset = animated;
    }

    static void resetImageAreaAnimation(QKPublishWindow window) {
        // Alias of restoreLayout, so it does nothing unless a reset is pending and the tool row is
        // hidden.
        restoreLayout(window);
    }

    static void animateScale(QKPublishWindow window, View view, float from, float to) {
        window.animateScale(view, from, to);
    }

    static void animateTranslation(QKPublishWindow window, View view, int from, int to) {
        window.animateTranslationY(view, from, to);
    }

    static void animateAlpha(QKPublishWindow window, View view, float from, float to) {
        window.animateAlpha(view, from, to);
    }

    static int getInitialAvailableHeight(QKPublishWindow window) {
        return window.initialAvailableHeight;
    }

    static void setInitialAvailableHeight(QKPublishWindow window, int height) {
        window.initialAvailableHeight = height;
    }

    static int getContentMaxHeight(QKPublishWindow window) {
        return window.contentMaxHeight;
    }

    static void setContentMaxHeight(QKPublishWindow window, int height) {
        window.contentMaxHeight = height;
    }

    static int getContentBottomMargin(QKPublishWindow window) {
        return window.contentBottomMargin;
    }

    static void setContentBottomMargin(QKPublishWindow window, int margin) {
        window.contentBottomMargin = margin;
    }

    static int getScrollViewHeight(QKPublishWindow window) {
        return window.scrollViewHeight;
    }

    static void setScrollViewHeight(QKPublishWindow window, int height) {
        window.scrollViewHeight = height;
    }

    static void setContentEditHeight(QKPublishWindow window, int height) {
        window.contentEditHeight = height;
    }

    static boolean isContentEditExpanded(QKPublishWindow window) {
        return window.contentEditExpanded;
    }

    static void setContentEditExpanded(QKPublishWindow window, boolean expanded) {
        window.contentEditExpanded = expanded;
    }

    static boolean shouldRestoreContentFocus(QKPublishWindow window) {
        return window.restoreContentFocus;
    }

    static void setRestoreContentFocus(QKPublishWindow window, boolean restore) {
        window.restoreContentFocus = restore;
    }

    static void setTopicPanelExpanded(QKPublishWindow window, boolean expanded) {
        window.topicPanelExpanded = expanded;
    }
}
