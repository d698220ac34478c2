/*
 * Shows the auto-save setting for video caches: a switch row whose value comes from
 * VideoCacheCloudManager, and a bottom bar whose message depends on login state and cloud
 * capacity. The constructor picks one of three bar states once. These are a login prompt when the
 * account is not logged in, a buy prompt for a non-SVIP/ZVIP member with under 500 MiB free, and
 * otherwise a centered free-space line. Clicks on the bar read the loggedIn and lowSpace flags set
 * there, and either dispatch a login message or open the cloud drive member page. Static accessors
 * give the switch listeners built here access to the row, the loggedIn flag and the login message.
 */
package com.alrivik.feature.downloadpage.videocache;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import message.EventDispatcher;
import message.MessageIds;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.uc.quark.utils.QuarkFileUtlis;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.setting.view.item.BooleanSettingItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import java.util.ArrayList;

public class AutoVideoCacheSettingWindow extends BaseTitleBarView implements View.OnClickListener,PageIdentity  {
	private BooleanSettingItemView enableItem;
	/**
	 * Set to true when AccountManager reports the account is not logged in; onClick then asks for
	 * login.
	 */
	private boolean				loggedIn	= false;
	/**
	 * True only in the logged-in, low-capacity state; onClick then opens the member page.
	 */
	private boolean				lowSpace	= false;
	private AutoVideoCacheSettingBottomBar bottomBar;
	
	public AutoVideoCacheSettingWindow(final Context context) {
		super(context);
		setBackgroundColor(ResourceUtil.getColor("default_background_white"));
		mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"), TitleBar.LeftItem.DEFAULT);
		mTitleBar.setTitle(ResourceUtil.getString(R.string.auto_video_cache_setting_title));
		enableItem = new BooleanSettingItemView(getContext(), 0, ResourceUtil.getString(R.string.auto_video_cache_setting_enable_item_title), String.valueOf(VideoCacheCloudManager.getInstance().isAutoSaveEnabled()), true);
		mLinearLayout.addView(enableItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)ResourceUtil.getDimension(R.dimen.main_setting_view_item_height)));
		bottomBar = new AutoVideoCacheSettingBottomBar(getContext());
		// A height of 60dp with BOTTOM gravity pins the bar to the foot of the base layout.
		final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DimenUtil.dp(60));
		lp.gravity = Gravity.BOTTOM;
		addBaseLayout(bottomBar, lp);
		bottomBar.setOnClickListener(this);
		if(!AccountManager.getInstance().isLoggedIn()){
			loggedIn = true;
			bottomBar.setStyle(false);
			bottomBar.setText(ResourceUtil.getString(R.string.auto_video_cache_setting_login_tip));
			bottomBar.setBtnText(ResourceUtil.getString(R.string.personal_login_menu_title));
		}else{
			loggedIn = false;
			final long totalCapacity = MemberModel.getInstance().getTotalCapacity();
			final long useCapacity = MemberModel.getInstance().getUseCapacity();
			// A value of -1 in either figure marks capacity as unknown. The low-space branch is
			// then skipped and the text shows "--" instead of a size.
			boolean capacityForShow = totalCapacity != -1 && useCapacity != -1;
			final long enableSize = totalCapacity-useCapacity;
			// 500*1024*1024 is 524,288,000 bytes. For example, 10 GiB total with 9.8 GiB used
			// leaves about 205 MiB, so a non-VIP member gets the buy prompt; an SVIP or ZVIP
			// member never does.
			if(!MemberModel.getInstance().isSvipOrZVip() && (enableSize < 500*1024*1024) && capacityForShow) {
				lowSpace = true;
				bottomBar.setStyle(false);
				bottomBar.setText(ResourceUtil.getString(R.string.auto_video_cache_setting_not_enough));
				bottomBar.setBtnText(ResourceUtil.getString(R.string.auto_video_cache_setting_buy));
			}else{
				lowSpace = false;
				bottomBar.setStyle(true);
				final String enableSpaceStr = capacityForShow ? QuarkFileUtlis.formatFileSize(enableSize) : "--";
				bottomBar.setText(String.format(ResourceUtil.getString(R.string.auto_video_cache_setting_enough), enableSpaceStr));
			}
		}
		// The row holds the manager's current value before the touch listener and callback are
		// attached.
		enableItem.setValue(String.valueOf(VideoCacheCloudManager.getInstance().isAutoSaveEnabled()));
		enableItem.setOnTouchListener(new AutoVideoCacheSwitchTouchListener(this));
		enableItem.setSettingItemViewCallback(new ZenvaDexSwitchListener(this));
		setWindowNickName("AutoVideoCacheSettingWindow");
	}

	static BooleanSettingItemView getEnableItem(AutoVideoCacheSettingWindow window) {
		return window.enableItem;
	}

	static boolean getLoggedIn(AutoVideoCacheSettingWindow window) {
		return window.loggedIn;
	}

	static void callSendAccountMessage(AutoVideoCacheSettingWindow window) {
		window.sendAccountMessage();
	}

	private void sendAccountMessage() {
		// The order is false, then an AccountDefine for the cloud drive login and bind entry, then
		// "1". This list is the payload dispatched with MSG_SHOW_LOGIN.
		final ArrayList<Object> args = new ArrayList<Object>();
		args.add(false);
		args.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.CLOUD_DRIVE, AccountDefine.BindEntry.CLOUD_DRIVE));
		args.add("1");
		EventDispatcher.getInstance().dispatch(MessageIds.MSG_SHOW_LOGIN, 0, 0, args);
	}
	
	@Override
	public void onClick(View v) {
		// Only the bar itself is registered with this listener. In the centered state neither flag
		// is set, so a click does nothing.
		if(bottomBar == v){
			if(loggedIn){
				sendAccountMessage();
			}else if(lowSpace){
				CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getSaveToMemberUrl("kkoffline"), false,false);
			}
		}
	}

	@Override
	public void onClickLeft(TitleBar titleBar, View v, TitleBar.LeftItem leftItem) {
		getUICallbacks().onWindowExitEvent(true);
	}

	@Override
	public void onClickRight(TitleBar titleBar, View v, TitleBar.RightItem rightItem) {
		
	}

	@Override
	public String getPageName() {
		// The page name and the SPM id identify this window to statistics through PageIdentity.
		return "Page_set_auto_savefile";
	}

	@Override
	public String getSpm() {
		return SpmUtils.withPrefix("set_auto_savefile");
	}

}
