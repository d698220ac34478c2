/*
 * Builds the personal-center window from one inflated layout and splits it into four holders:
 * profile, bookmark sync, cloud drive and novel. Each holder finds its views in bind, and
 * applyTheme then colors them from ResourceUtil. After that, public setters update single widgets
 * in place: nickname, avatar, cloud capacity, VIP badge and last-sync time. A shared ValueAnimator
 * spins the bookmark refresh icon from startCloudRefreshAnimator until stopCloudRefreshAnimator
 * lets it wind down. Clicks are forwarded to a PersonalPagePresenter2 that arrives later through
 * setPresenter, so that call must happen before the user can tap.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bririlin.browser.R;
import com.alrivik.feature.personal.mianpage.PersonalPagePresenter2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import image.ImageLoader;
import app.personal.EmptyHolderS;
import app.personal.EmptyHolderT;
import app.personal.EmptyHolderU;
import app.personal.EmptyHolderV;
import presenter.BasePresenter;
import presenter.PresenterAware;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import camera.storage.FileNameGenerator;
import app.sysinfo.DimenUtil;

public class PersonalPageWindow extends AbsWindow implements PresenterAware, PageIdentity {

    /**
     * Stays null until setPresenter runs; the click lambdas read it only when a tap happens, not
     * when they are created.
     */
    private PersonalPagePresenter2 presenter;

    public PersonalPageWindow(Context context) {
        super(context);
        setWindowNickName("PersonalPageWindow");
        // The layout is inflated without attaching it to this window, so it does not appear until
        // addLayer at the end of the constructor.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.personal_page_layout, this, false);
        backButton = rootView.findViewById(R.id.personal_page_back);
        // A tap that arrives before setPresenter has been called would dereference a null
        // presenter here and at the settings icon.
        backButton.setOnClickListener(view -> {
            presenter.onResume();
        });
        ImageView iv = rootView.findViewById(R.id.personal_page_setting);
        iv.setOnClickListener(view -> {
            presenter.onSignatureClick();
        });
        // Each holder is created with a null argument and holds no views until its bind call looks
        // them up in rootView.
        profileHolder = new ProfileHolder(null);
        ProfileHolder.bind(profileHolder, rootView);
        bookmarkHolder = new BookmarkHolder(null);
        BookmarkHolder.bind(bookmarkHolder, rootView);
        cloudDriveHolder = new CloudDriveHolder(null);
        CloudDriveHolder.bind(cloudDriveHolder, rootView);
        novelHolder = new NovelHolder(null);
        NovelHolder.bind(novelHolder, rootView);

        rootView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        iv.setImageDrawable(ResourceUtil.getDrawable("bookmark_setting.svg"));

        // The applyTheme calls must come after every bind, because they read title, block and
        // other fields that bind assigns; run earlier, they would throw NullPointerException.
        ProfileHolder.applyTheme(profileHolder);
        BookmarkHolder.applyTheme(bookmarkHolder);
        CloudDriveHolder.applyTheme(cloudDriveHolder);
        NovelHolder.applyTheme(novelHolder);

        addLayer(rootView);
    }

    private View rootView;
    private ProfileHolder profileHolder;
    private BookmarkHolder bookmarkHolder;
    private NovelHolder novelHolder;
    private CloudDriveHolder cloudDriveHolder;
    private ImageView backButton;

    /**
     * Field initializers run before the constructor body, so the animator exists even though it is
     * declared below the constructor. Each cycle runs the integer value from 0 to 360, which
     * becomes the icon's rotation in degrees.
     */
    private ValueAnimator refreshAnimator = ValueAnimator.ofInt(0, 360);

    /**
     * Static accessor that exposes the presenter to code that holds only a window reference.
     */
    static PersonalPagePresenter2 getPresenter(PersonalPageWindow window) {
        return window.presenter;
    }

    /** The bookmark refresh icon's tap: spins the icon (see startCloudRefreshAnimator) before the sync starts. */
    static void recordEntryClick(PersonalPageWindow window) {
        startCloudRefreshAnimator(window);
    }

    /**
     * Makes the refresh icon unclickable while it spins, so repeated taps cannot restart the
     * animation; stopCloudRefreshAnimator makes it clickable again.
     */
    static void startCloudRefreshAnimator(PersonalPageWindow window) {
        BookmarkHolder.getRefreshView(window.bookmarkHolder).setClickable(false);
        // Clears earlier listeners first so that only one listener drives the rotation, however
        // many times this method runs.
        window.refreshAnimator.removeAllUpdateListeners();
        window.refreshAnimator.addUpdateListener(animation -> {
            BookmarkHolder.getRefreshView(window.bookmarkHolder).setRotation((Integer) animation.getAnimatedValue());
        });
        window.refreshAnimator.setDuration(1000);
        // Repeating 500 times at 1000 ms each keeps the icon spinning for roughly 500 seconds
        // unless stopCloudRefreshAnimator ends it sooner. Each call replaces the previous update
        // listener on the same animator.
        window.refreshAnimator.setRepeatCount(500);
        window.refreshAnimator.start();
    }

    // Lets the current rotation finish instead of cancelling it abruptly.
    public void stopCloudRefreshAnimator() {
        // Only the remaining repeats are dropped here. The animator keeps its listener and can be
        // restarted by startCloudRefreshAnimator.
        BookmarkHolder.getRefreshView(bookmarkHolder).setClickable(true);
        refreshAnimator.setRepeatCount(0);
    }

    public void setNickname(String nickname) {
        // Null and empty input both leave the nickname blank rather than passing null to setText.
        if (TextUtils.isEmpty(nickname)) {
            ProfileHolder.getNicknameView(profileHolder).setText("");
        } else {
            ProfileHolder.getNicknameView(profileHolder).setText(nickname);
        }
    }

    public void setAvatar(String avatarUrl) {
        // For a URL that URLUtil rejects, the default icon is shown on a purple-blue rounded
        // background and nothing is loaded.
        if (!URLUtil.isValidUrl(avatarUrl)) {
            ProfileHolder.getAvatarView(profileHolder).setImageDrawable(ResourceUtil.getBitmapDrawable("personal_default_icon.png"));
            View avatar = ProfileHolder.getAvatarView(profileHolder);
            // 80 dp converted to pixels and passed as all four size arguments of the rounded-rect
            // background.
            int dimensionPixelSize = DimenUtil.dpToPx(80.0f);
            avatar.setBackground(ResourceUtil.getRoundRectShapeDrawable(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize,
                    ResourceUtil.getColor("default_purpleblue")));
            // Returning here keeps the image loader below from running on an invalid URL.
            return;
        } else {
            // The placeholder is set only when the avatar has no drawable, so an image already
            // shown is not swapped for the default icon before the new one loads.
            if (ProfileHolder.getAvatarView(profileHolder).getDrawable() == null) {
                ProfileHolder.getAvatarView(profileHolder).setImageDrawable(ResourceUtil.getBitmapDrawable("personal_default_icon.png"));
                View avatar = ProfileHolder.getAvatarView(profileHolder);
                int dimensionPixelSize = DimenUtil.dpToPx(80.0f);
                avatar.setBackground(ResourceUtil.getRoundRectShapeDrawable(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize,
                        ResourceUtil.getColor("default_purpleblue")));
            }
        }
        // Loads the URL into the avatar view with a circle-crop transform, so the picture appears
        // round.
        ImageLoader.with(getContext())
                .load(avatarUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(ProfileHolder.getAvatarView(profileHolder));
        ProfileHolder.getAvatarView(profileHolder);
        int currentTheme = ResourceUtil.currentTheme;
    }

    public void setCloudCapacity(long total, long used) {
        // A zero or negative total shows "0/0" and an empty bar; this branch also keeps the
        // division below from dividing by zero.
        if (total <= 0) {
            CloudDriveHolder.getUsedSpaceView(cloudDriveHolder).setText("0/" + "0");
            CloudDriveHolder.getProgressBar(cloudDriveHolder).setProgress(0);
        } else if (used >= 0) {
            String totalStr = FileNameGenerator.formatFileSize(total);
            String usedStr = FileNameGenerator.formatFileSize(used);
            CloudDriveHolder.getUsedSpaceView(cloudDriveHolder).setText(usedStr + "/" + totalStr);
            // Float division gives the fraction used, e.g. used 250 and total 1000 give 250f /
            // 1000 = 0.25.
            CloudDriveHolder.getProgressBar(cloudDriveHolder).setProgress(used * 1f / total);
        } else {
            String totalStr = FileNameGenerator.formatFileSize(total);
            CloudDriveHolder.getUsedSpaceView(cloudDriveHolder).setText("0" + "/" + totalStr);
            CloudDriveHolder.getProgressBar(cloudDriveHolder).setProgress(0);
        }
    }

    public void setVipBadge(boolean isVip) {
        // The badge text is set on every visible call; hiding uses GONE, so the badge takes up no
        // layout space.
        if (isVip) {
            CloudDriveHolder.getVipView(cloudDriveHolder).setText("VIP");
            CloudDriveHolder.getVipView(cloudDriveHolder).setVisibility(View.VISIBLE);
        } else {
            CloudDriveHolder.getVipView(cloudDriveHolder).setVisibility(View.GONE);
        }
    }

    public void setLastSyncTime(long timestamp) {
        // A zero or negative timestamp counts as never synced and shows a fixed label without a
        // time.
        if (timestamp <= 0) {
            BookmarkHolder.getLastSyncView(bookmarkHolder).setText("未同步");
        } else {
            // Elapsed milliseconds since the sync. A timestamp in the future gives a negative
            // value, which falls into the first (under one minute) branch.
            long time = System.currentTimeMillis() - timestamp;
            String text;
            if (time < 1000 * 60) {
                text = "刚刚才";
            } else if (time < 1000 * 60 * 60) {
                int minute = (int) (time / (1000 * 60));
                text = minute + "分钟前";
            } else if (time < 1000 * 60 * 60 * 24) {
                int hour = (int) (time / (1000 * 60 * 60));
                text = hour + "小时前";
            } else {
                int day = (int) (time / (1000 * 60 * 60 * 24));
                text = day + "天前";
            }
            BookmarkHolder.getLastSyncView(bookmarkHolder).setText(text + "同步");
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Any BasePresenter that is not a PersonalPagePresenter2 makes this cast throw
        // ClassCastException.
        this.presenter = (PersonalPagePresenter2) presenter;
    }

    @Override
    public String getPageName() {
        // Fixed page name returned for PageIdentity.
        return "Page_quark_selfcenter";
    }

    @Override
    public String getSpm() {
        // The SPM id is the given constant with SpmUtils' prefix added.
        return SpmUtils.withPrefix("12518204");
    }

    /**
     * Holds the bookmark-sync block: its title, the last-sync label and the rotating refresh icon.
     */
    class BookmarkHolder {
        final PersonalPageWindow outer = PersonalPageWindow.this;
        private TextView title;
        private TextView lastSyncView;
        private ImageView refreshView;
        private ViewGroup block;

        BookmarkHolder(EmptyHolderS unused) {
        }

        static ImageView getRefreshView(BookmarkHolder holder) {
            return holder.refreshView;
        }

        static TextView getLastSyncView(BookmarkHolder holder) {
            return holder.lastSyncView;
        }

        /**
         * Sets the fixed logo and refresh icons and attaches a click listener built from this
         * holder to the refresh icon.
         */
        static void bind(BookmarkHolder holder, View rootView) {
            ImageView logo = rootView.findViewById(R.id.bookmark_cloud_logo);
            logo.setImageDrawable(ResourceUtil.getDrawable("bookmark_syn.svg"));
            holder.title = rootView.findViewById(R.id.personal_page_bookmark_title);
            holder.lastSyncView = rootView.findViewById(R.id.personal_page_last_sync_time);
            holder.refreshView = rootView.findViewById(R.id.bookmark_cloud_refresh);
            holder.refreshView.setImageDrawable(ResourceUtil.getDrawable("cloud_bar_sync_btn.svg"));
            holder.refreshView.setOnClickListener(new PersonalPageBackClickListener(holder));
            holder.block = rootView.findViewById(R.id.personal_page_bookmark_block);
        }

        /**
         * Each call sets a newly created rounded background on the block instead of reusing the
         * previous drawable.
         */
        static void applyTheme(BookmarkHolder holder) {
            holder.title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            holder.lastSyncView.setTextColor(ResourceUtil.getColor("default_gray50"));
            holder.block.setBackground(createBlockBackground(holder.getWindow().getContext()));
        }

        private PersonalPageWindow getWindow() {
            return PersonalPageWindow.this;
        }
    }

    /**
     * Holds the novel block: its title, reading-state label and clickable block area.
     */
    class NovelHolder {
        final PersonalPageWindow outer = PersonalPageWindow.this;
        private TextView title;
        private TextView readingState;
        private ViewGroup block;

        NovelHolder(EmptyHolderU unused) {
        }

        static void bind(NovelHolder holder, View rootView) {
            ImageView logo = rootView.findViewById(R.id.personal_page_novel_logo);
            logo.setImageDrawable(ResourceUtil.getDrawable("menu_fiction.svg"));
            holder.title = rootView.findViewById(R.id.personal_page_novel_title);
            ImageView go = rootView.findViewById(R.id.iv_novel_go);
            go.setImageDrawable(ResourceUtil.getDrawable("open_sub_setting.svg"));
            holder.readingState = rootView.findViewById(R.id.tv_personal_page_novel_reading_state);
            holder.block = rootView.findViewById(R.id.personal_page_novel_block);
            // This background is replaced again by applyTheme, which the constructor calls after
            // bind.
            holder.block.setBackground(createBlockBackground(rootView.getContext()));
            holder.block.setOnClickListener(new PersonalPageOpenClickListener(holder));
        }

        static void applyTheme(NovelHolder holder) {
            holder.title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            holder.readingState.setTextColor(ResourceUtil.getColor("default_gray50"));
            holder.block.setBackground(createBlockBackground(holder.getWindow().getContext()));
        }

        private PersonalPageWindow getWindow() {
            return PersonalPageWindow.this;
        }
    }

    /**
     * Holds the cloud-drive block: used-space text, the SpaceCapacityView bar, the VIP badge and
     * the clickable block.
     */
    class CloudDriveHolder {
        final PersonalPageWindow outer = PersonalPageWindow.this;
        private TextView title;
        private TextView usedSpace;
        private SpaceCapacityView progressBar;
        private TextView vip;
        private ViewGroup block;

        CloudDriveHolder(EmptyHolderT unused) {
        }

        static TextView getUsedSpaceView(CloudDriveHolder holder) {
            return holder.usedSpace;
        }

        static SpaceCapacityView getProgressBar(CloudDriveHolder holder) {
            return holder.progressBar;
        }

        static TextView getVipView(CloudDriveHolder holder) {
            return holder.vip;
        }

        static void bind(CloudDriveHolder holder, View rootView) {
            ImageView logo = rootView.findViewById(R.id.cloud_drive_logo);
            logo.setImageDrawable(ResourceUtil.getDrawable("menu_cloud.svg"));
            holder.title = rootView.findViewById(R.id.personal_page_cloud_drive_title);
            ImageView teamSpaceGo = rootView.findViewById(R.id.cloud_drive_go);
            teamSpaceGo.setImageDrawable(ResourceUtil.getDrawable("open_sub_setting.svg"));

            holder.vip = rootView.findViewById(R.id.personal_page_cloud_drive_vip);
            // This plain blue fill lasts only until applyTheme replaces it with the rounded
            // purple-blue drawable.
            holder.vip.setBackgroundColor(Color.BLUE);
            holder.usedSpace = rootView.findViewById(R.id.cloud_use_space);
            holder.block = rootView.findViewById(R.id.personal_page_cloud_drive_block);
            holder.block.setBackground(createBlockBackground(rootView.getContext()));
            holder.block.setOnClickListener(new PersonalPageRefreshClickListener(holder));
            holder.progressBar = rootView.findViewById(R.id.cloud_use_space_progress_bar);
        }

        static void applyTheme(CloudDriveHolder holder) {
            holder.title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            holder.usedSpace.setTextColor(ResourceUtil.getColor("default_gray50"));
            holder.block.setBackground(createBlockBackground(holder.getWindow().getContext()));
            // A 21.5 dp radius on all eight corner values turns the VIP badge background into a
            // rounded pill.
            float radius = ResourceUtil.convertDipToPixels(holder.getWindow().getContext(), 21.5f);
            RoundRectShape rr = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
            ShapeDrawable bg = new ShapeDrawable(rr);
            bg.getPaint().setColor(ResourceUtil.getColor("default_purpleblue"));
            bg.getPaint().setAntiAlias(true);
            holder.vip.setBackgroundDrawable(bg);
            holder.vip.setTextColor(ResourceUtil.getColor("default_white"));
        }

        private PersonalPageWindow getWindow() {
            return PersonalPageWindow.this;
        }
    }

    /**
     * Holds the avatar and nickname views; taps on each get their own listener built from this
     * holder.
     */
    class ProfileHolder {
        final PersonalPageWindow outer = PersonalPageWindow.this;
        private ImageView avatarView;
        private TextView nicknameView;

        ProfileHolder(EmptyHolderV unused) {
        }

        static ImageView getAvatarView(ProfileHolder holder) {
            return holder.avatarView;
        }

        static TextView getNicknameView(ProfileHolder holder) {
            return holder.nicknameView;
        }

        static void bind(ProfileHolder holder, View rootView) {
            // The default icon is set here, so the avatar shows a picture before setAvatar is ever
            // called.
            holder.avatarView = rootView.findViewById(R.id.personal_page_logo);
            holder.avatarView.setImageDrawable(ResourceUtil.getBitmapDrawable("personal_default_icon.png"));
            holder.nicknameView = rootView.findViewById(R.id.personal_page_nickname);
            holder.avatarView.setOnClickListener(new PersonalPageEditClickListener(holder));
            holder.nicknameView.setOnClickListener(new PersonalPageEditAltClickListener(holder));
        }

        static void applyTheme(ProfileHolder holder) {
            holder.nicknameView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        }
    }

    /**
     * Builds a new rounded-rectangle background on each call, so every block gets its own drawable
     * instance.
     */
    static Drawable createBlockBackground(Context context) {
        float radius = ResourceUtil.convertDipToPixels(context, 12.0f);
        // RoundRectShape takes x and y radii for each of the four corners, which makes eight
        // values; all equal 12 dp in pixels.
        float[] round12 = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rr = new RoundRectShape(round12, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
        // The fill color is read when the drawable is created, so a later theme change needs
        // another applyTheme to take effect.
        shapeDrawable.getPaint().setColor(ResourceUtil.getColor("common_setting_line_bg"));
        shapeDrawable.getPaint().setAntiAlias(true);
        return shapeDrawable;
    }
}
