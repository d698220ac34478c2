/*
 * Shows a profile settings page with an avatar, a nickname and a phone row, plus a large avatar
 * and nickname header, and lets a presenter fill it in through the PersonalPageView setters. The
 * constructor inflates the layout and hands it to the inner PersonalPageViews holder, which looks
 * up every view and attaches the click listeners. It then applies colours and icons and adds the
 * layout as the window's layer. After that the presenter pushes data through setAvatarUrl,
 * setNickname and setSubtitle, or through updateAvatar and updateNickname, which also switch the
 * rows to a second layout when their state is 2. Page name, spm and extras describe the page for
 * statistics, and the companion reportStats sends click events for the same page.
 */
package com.alrivik.feature.personal.mianpage.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.personal.mianpage.PersonalPageContract
import com.alrivik.feature.personal.mianpage.PersonalPageView
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryItem
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryParams
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.network.URLUtil
import image.ImageLoader
import message.EventDispatcher
import message.MessageIds
import app.personal.ModifyAvatarClickListener
import app.personal.ModifyNameClickListener
import app.personal.ModifyPhoneClickListener
import app.personal.PersonalBigAvatarClickListener
import presenter.BasePresenter
import app.stat4.ExtraPageInfo
import app.stat4.SpmUtils

class PersonalIMPageWindow : AbsWindow, PersonalPageView, ExtraPageInfo {
    /**
     * Stays null until setPresenter runs; every call goes through ?., so back taps and window
     * state changes do nothing before a presenter is attached.
     */
    var presenter: PersonalPageContract<PersonalIMPageWindow>? = null
    private var rootView: View
    private var backLayout: ImageView
    /**
     * Assigned in the constructor before any setter can run. Reading it earlier throws
     * UninitializedPropertyAccessException, and the ?. calls elsewhere do not prevent that.
     */
    private lateinit var views: PersonalPageViews;
    val mHadShowNicknameBubble = false

    /**
     * Back button handler: it only passes true to the presenter's setEditable, and the tapped view
     * is not used.
     */
    private fun onBackClicked(personalPageWindow: PersonalIMPageWindow, view: View?) {
        personalPageWindow.presenter?.setEditable(true)
    }

    constructor(context: Context?) : super(context) {
        setWindowNickName("ImPersonalPageWindow")
        // The layout is inflated with attachToRoot false, so nothing is shown until addLayer
        // attaches it at the end of the constructor.
        rootView = LayoutInflater.from(this.context)
            .inflate(R.layout.im_personal_page_setting_layout, this, false)
        backLayout = rootView.findViewById<View>(R.id.personal_page_setting_back) as ImageView
        backLayout.setOnClickListener { view: View? ->
            onBackClicked(
                this,
                view
            )
        }
        // bindViews must run before applyTheme, because applyTheme reads the fields that bindViews
        // fills.
        val personalPageViews: PersonalPageViews = PersonalPageViews()
        personalPageViews.bindViews(rootView)
        this.views = personalPageViews
        rootView?.setBackgroundColor(ResourceUtil.getColor("default_background_white"))
        backLayout.setImageDrawable(ResourceUtil.getDrawable("back.svg"))
        // applyTheme gives avatarImg the default icon, so the image already has a drawable when
        // the first setAvatarUrl call arrives.
        views.applyTheme()
        addLayer(rootView)
    }

    // Opens the given image in the picture viewer; returns false when nothing could be shown.
    fun openGallery(url: String): Boolean {
        // Builds a one-item image list for the picture viewer, with no thumbnail and the url as
        // the image source.
        val list = ArrayList<GalleryItem>()
        list.add(GalleryItem(null, url, GalleryItem.Type.IMAGE))
        if (list.isEmpty()) {
            return false
        }
        val params = GalleryParams(list)
        // The viewer starts at item 0 and offers only a download action; the OPEN_GALLERY message
        // is dispatched and true is returned without waiting for the viewer.
        params.setCurrentIndex(0)
        params.setMenuActions(arrayOf("download"))
        EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_GALLERY, 0, 0, params)
        return true
    }

    /**
     * The login, account name, VIP, login page, phone and third-party setters of the interface
     * have empty bodies, so this window ignores that data.
     */
    override fun setLoggedIn(loggedIn: Boolean) {}

    override fun setAccountName(name: String?) {}

    override fun setAvatarUrl(url: String?) {
        // When URLUtil rejects the url, both avatar images get the default icon and no load is
        // started.
        if (!URLUtil.isValidUrl(url)) {
            views?.avatarImg?.setImageDrawable(ResourceUtil.getImageDrawable("personal_default_icon.png"))
            views?.bigAvatarImg?.setImageDrawable(ResourceUtil.getImageDrawable("personal_default_icon.png"))
            return;
        }

        // The default icon is only set if the small avatar has no drawable at all, so an image
        // already shown stays visible while the new one loads.
        val failTipDrawable = views?.avatarImg?.drawable
        if (failTipDrawable == null) {
            views?.avatarImg?.setImageDrawable(ResourceUtil.getImageDrawable("personal_default_icon.png"))
            views?.bigAvatarImg?.setImageDrawable(ResourceUtil.getImageDrawable("personal_default_icon.png"))
        }
        // The small and large avatars each start their own load of the same url with a circle
        // crop, which replaces the current drawable when it finishes.
        views?.avatarImg?.let {
            ImageLoader.with(context).load(url)
                .apply(RequestOptions.circleCropTransform()).into(it)
        }
        views?.bigAvatarImg?.let {
            ImageLoader.with(context).load(url)
                .apply(RequestOptions.circleCropTransform()).into(it)
        }
    }

    override fun setVipStatus(isVip: Boolean, status: String?) {}
    override fun showLoginPage() {}
    override fun setSubtitle(subTitle: String?) {
        // Empty or null subtitles show the need_bind string in the phone row, e.g. "" shows that
        // text and "138..." is shown as given.
        if (TextUtils.isEmpty(subTitle)) {
            views?.phoneContent?.text = ResourceUtil.getString(R.string.need_bind)
        } else {
            views?.phoneContent?.text = subTitle
        }
    }

    fun updateAvatar(avatar: String?, pictureState: Int) {
        // With state 2 the small avatar is hidden, its failure text is shown, and only the large
        // avatar loads the url. Any other value, e.g. 0 or 1, restores the small avatar and calls
        // setAvatarUrl, which loads into both images.
        if (pictureState == 2) {
            views?.avatarImg?.visibility = View.GONE
            views?.avatarFailText?.visibility = View.VISIBLE
            val imageView = views?.bigAvatarImg
            if (!URLUtil.isValidUrl(avatar)) {
                imageView?.setImageDrawable(ResourceUtil.getImageDrawable("personal_default_icon.png"))
                return;
            }
            val failTipDrawable = imageView?.drawable
            if (failTipDrawable == null) {
                imageView?.setImageDrawable(ResourceUtil.getImageDrawable("personal_default_icon.png"))
            }
            if (imageView != null) {
                ImageLoader.with(context).load(avatar)
                    .apply(RequestOptions.circleCropTransform()).into(
                        imageView
                    )
            }
        } else {
            views?.avatarImg?.visibility = View.VISIBLE
            views?.avatarFailText?.visibility = View.GONE
            setAvatarUrl(avatar);
        }
    }

    fun updateNickname(nickname: String?, nicknameState: Int) {
        // Logs the state and the nickname itself on every call.
        ULog.i("PersonalIMPageWindow","im personal page updateNickname approvalState: $nicknameState, nickname: $nickname")
        // With state 2 the nickname row text is hidden, the spacer and failure text are shown, and
        // only the large header nickname is updated. Other states restore the row and call
        // setNickname, which writes both.
        if (nicknameState == 2) {
            views?.nicknameContent?.visibility = View.GONE
            views?.nicknameSpace?.visibility = View.VISIBLE
            views?.nicknameFailText?.visibility = View.VISIBLE
            val nicknameBig = views?.bigNickname
            // Null or empty nicknames are written as "".
            if (TextUtils.isEmpty(nickname)) {
                nicknameBig?.text = ""
            } else {
                nicknameBig?.text = nickname
            }
        } else {
            views?.nicknameContent?.visibility = View.VISIBLE
            views?.nicknameSpace?.visibility = View.GONE
            views?.nicknameFailText?.visibility = View.GONE
            setNickname(nickname);
        }
    }

    override fun setPresenter(presenter: BasePresenter?) {
        // The cast only checks for PersonalPageContract at runtime, because the generic type
        // argument is erased. A presenter of any other class throws ClassCastException, and null
        // is stored as null.
        this.presenter = presenter as PersonalPageContract<PersonalIMPageWindow>?
    }

    override fun setNickname(nickname: String?) {
        // Null or empty clears both the row and the header nickname, so old text never stays after
        // a reset.
        if (TextUtils.isEmpty(nickname)) {
            views?.nicknameContent?.text = ""
            views?.bigNickname?.text = ""
        } else {
            views?.nicknameContent?.text = nickname
            views?.bigNickname?.text = nickname
        }
    }

    override fun setPhone(phone: String?) {}
    override fun setThirdPartyBound(thirdPartyName: Boolean, name: String?) {}

    override fun onWindowStateChange(stateFlag: Byte) {
        // The base class handles the state first. Only when stateFlag equals 13 is
        // ON_IM_PERSONAL_PAGE_DESTROYED sent and the presenter asked to hide its loading
        // indicator.
        super.onWindowStateChange(stateFlag)
        if (13.toByte() == stateFlag) {
            EventDispatcher.getInstance().sendMessage(MessageIds.ON_IM_PERSONAL_PAGE_DESTROYED)
            presenter?.hideLoading()
        }
    }

    override fun getActivity(): Activity {
        // Throws ClassCastException if the window was built with a context that is not an
        // Activity.
        return context as Activity
    }

    override fun getSpm(): String? {
        // Built from the same prefix and two "0" parts as the spm entry in getExtras, so both
        // report the same value.
        return SpmUtils.withPrefixAndTwoParts(
            "29069119",
            "0",
            "0"
        )
    }

    override fun getPageName(): String {
        // The same page name is used as the page argument in reportStats.
        return "page_clouddrive_im_chat_detail"
    }

    override fun getExtras(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map["ev_ct"] = "clouddrive"
        map["spm"] = SpmUtils.withPrefixAndTwoParts(
            "29069119",
            "0",
            "0"
        )
        map["entry"] = "unknown"
        // Read at call time: "1" when AccountManager reports a logged-in account, otherwise "0".
        // ev_ct and entry are fixed values.
        map["log_type"] = if (AccountManager.getInstance().isLoggedIn()) "1" else "0"
        return map
    }

    /**
     * Declared inner so the click listeners can be given the outer window through
     * this@PersonalIMPageWindow.
     */
    inner class PersonalPageViews {
        /**
         * Every field is nullable because findViewById returns null when an id is missing from the
         * layout; the non-private ones are read by the outer window's setters.
         */
        private var pageBgView: View? = null
        private var bgMask: View? = null
        private var itemsLayout: View? = null
        private var userInfoTitle: View? = null

        var bigAvatarImg: ImageView? = null
        var bigNickname: TextView? = null

        private var avatarItem: View? = null
        var avatarImg: ImageView? = null
        private var avatarText: TextView? = null
        var avatarFailText: View? = null
        private var avatarCycle: View? = null
        private var avatarArrows: ImageView? = null

        private var nicknameItem: View? = null
        var nicknameContent: TextView? = null
        private var nicknameText: TextView? = null
        private var nicknameArrows: ImageView? = null
        var nicknameFailText: View? = null
        var nicknameSpace: View? = null

        private var phoneItem: View? = null
        var phoneContent: TextView? = null
        private var phoneText: TextView? = null
        private var phoneArrows: ImageView? = null

        fun bindViews(root: View) {
            pageBgView = root.findViewById(R.id.ft_im_personal_page_bg)
            bgMask = root.findViewById<View>(R.id.im_personal_page_bg_mask)
            // Night mode is read once while binding. The mask, item background and avatar ring
            // keep the day or night look they had at that moment.
            bgMask?.setVisibility(if (ResourceUtil.isNightMode()) View.VISIBLE else View.GONE)

            itemsLayout = root.findViewById<View>(R.id.ll_personal_page_items)
            itemsLayout?.setBackgroundResource(if (ResourceUtil.isNightMode()) R.drawable.clouddrive_im_personal_page_item_bg_night else R.drawable.clouddrive_im_personal_page_item_bg_day)

            val pageBg: ImageView? = root.findViewById<ImageView>(R.id.im_personal_page_bg)
            // The header background image is always set to the same drawable, whatever the theme.
            pageBg?.setImageResource(R.drawable.personal_im_page_bg)

            userInfoTitle = root.findViewById<View>(R.id.personal_page_user_info_title)

            bigAvatarImg = root.findViewById<ImageView>(R.id.personal_page_setting_avatar_big_img)
            bigNickname = root.findViewById<TextView>(R.id.personal_page_nickname_big)

            avatarItem = root.findViewById<View>(R.id.personal_page_avatar_item)
            avatarImg = root.findViewById<ImageView>(R.id.personal_page_setting_avatar_img)
            avatarText = root.findViewById<TextView>(R.id.personal_page_setting_avatar_text)
            avatarFailText = root.findViewById<View>(R.id.ll_avatar_fail_text)
            avatarArrows =
                root.findViewById<ImageView>(R.id.personal_page_setting_avatar_arrows)
            avatarCycle = root.findViewById<View>(R.id.personal_page_setting_avatar_cycle)
            avatarCycle?.setBackgroundResource(if (ResourceUtil.isNightMode()) R.drawable.clouddrive_im_personal_avatar_circle_night else R.drawable.clouddrive_im_personal_avatar_circle_day)

            nicknameItem = root.findViewById<View>(R.id.personal_page_nickname_item)
            nicknameContent =
                root.findViewById<TextView>(R.id.personal_page_setting_nickname_content)
            nicknameText =
                root.findViewById<TextView>(R.id.personal_page_setting_nickname_text)
            nicknameArrows =
                root.findViewById<ImageView>(R.id.personal_page_setting_nickname_arrows)
            nicknameFailText =
                root.findViewById<View>(R.id.ll_nick_name_fail_text)
            nicknameSpace = root.findViewById<View>(R.id.personal_page_setting_nickname_space)

            phoneItem = root.findViewById<View>(R.id.personal_page_phone_item)
            phoneContent =
                root.findViewById<TextView>(R.id.personal_page_setting_phone_content)
            phoneText = root.findViewById<TextView>(R.id.personal_page_setting_phone_text)
            phoneArrows = root.findViewById<ImageView?>(R.id.personal_page_setting_phone_arrows)

            // Each of the avatar, nickname and phone rows, and the large avatar, gets a listener
            // built with the window, so taps go to code that can reach the window and its
            // presenter.
            avatarItem?.setOnClickListener(ModifyAvatarClickListener(this@PersonalIMPageWindow))
            nicknameItem?.setOnClickListener(ModifyNameClickListener(this@PersonalIMPageWindow))
            phoneItem?.setOnClickListener(ModifyPhoneClickListener(this@PersonalIMPageWindow))
            bigAvatarImg?.setOnClickListener(PersonalBigAvatarClickListener(
                this@PersonalIMPageWindow
            ))
        }

        /**
         * Sets text colours, the row arrow icons and the default avatar icon. Main text grey is
         * used for labels and the header nickname, and assist text grey for the nickname and phone
         * values.
         */
        fun applyTheme() {
            // One arrow drawable instance is shared by all three rows.
            val arrowDrawable = ResourceUtil.getDrawable("setting_enter.svg")
            val maintextColor = ResourceUtil.getColor("default_maintext_gray")
            val assistTextColor = ResourceUtil.getColor("default_assisttext_gray")
            bigNickname?.setTextColor(maintextColor)

            avatarImg?.setImageDrawable(ResourceUtil.getImageDrawable("personal_default_icon.png"))
            avatarText?.setTextColor(maintextColor)
            avatarArrows?.setImageDrawable(arrowDrawable)

            nicknameContent?.setTextColor(assistTextColor)
            nicknameText?.setTextColor(maintextColor)
            nicknameArrows?.setImageDrawable(arrowDrawable)

            phoneContent?.setTextColor(assistTextColor)
            phoneText?.setTextColor(maintextColor)
            phoneArrows?.setImageDrawable(arrowDrawable)
        }
    }

    companion object {
        fun reportStats(spmc: String, spmd: String, arg1: String) {
            // The spm built from the prefix must be non-empty, otherwise no event is sent.
            val spm = SpmUtils.withPrefix("29069119")
            if (TextUtils.isEmpty(spm) || TextUtils.isEmpty("page_clouddrive_im_chat_detail")) {
                return
            }
            // No extra parameters are sent, and the event is always tagged "group_chat" on
            // page_clouddrive_im_chat_detail, with the second spm segment followed by the caller's
            // spmc, spmd and arg1.
            val externParams: HashMap<String, String> = HashMap()
            CloudDriveStats.statClick(
                "page_clouddrive_im_chat_detail",
                SpmUtils.getSecondSegment(spm),
                spmc,
                spmd,
                arg1,
                "group_chat",
                externParams
            )
        }
    }
}
