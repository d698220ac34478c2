/*
 * Shows the video quality picker as a bottom sheet dialog that hosts an EvveVelQualitySettingPanel
 * in a full-size transparent FrameLayout. The caller stores the stream response and live id with
 * setLiveInfo before calling show(). On show() those values go to the panel, which builds its
 * buttons from them. Actions from the panel come back through handleAction and go on to the action
 * passed to the constructor.
 */
package com.evvevel.interact.business.live.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.evvevel.interact.business.live.response.EvveVelPullStreamResponse;
import com.evvevel.interact.business.utils.EvveVelUtils;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;

public class EvveVelQualitySettingContainer extends AlertDialog
	implements IULiveAction {
	private FrameLayout mContainer;
	private EvveVelQualitySettingPanel mEvveVelQualitySettingPanel;
	private IULiveAction mAction;
	/**
	 * Held from setLiveInfo until show() passes them to the panel; if setLiveInfo has not run, the
	 * panel's show returns early and builds no buttons.
	 */
	private EvveVelPullStreamResponse mEvveVelPullStreamResponse;
	private String mLiveId;

	public EvveVelQualitySettingContainer(Context context, IULiveAction action) {
		super(context);
		mAction = action;

	}

	private void initView() {
		// The panel gets this dialog as its action, so its clicks come back through handleAction
		// here.
		mEvveVelQualitySettingPanel = new EvveVelQualitySettingPanel(getContext(), this);
		FrameLayout.LayoutParams contentParams =
			new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
										 FrameLayout.LayoutParams.WRAP_CONTENT);
		contentParams.gravity = Gravity.BOTTOM;
		mEvveVelQualitySettingPanel.setLayoutParams(contentParams);
		mEvveVelQualitySettingPanel.setBackgroundDrawable(EvveVelUtils.getRoundShapeDrawable(0, 0,
				EvveVelUtils.dpToPxI(getContext(), 20), EvveVelUtils.dpToPxI(getContext(), 20), 0, 0, Color.parseColor("#1D1D1D")));
		mContainer.addView(mEvveVelQualitySettingPanel);
	}

	@Override
	public boolean handleAction(int actionId, EvveVelParams param, EvveVelParams extraInfo) {
		// Forwards unchanged and returns the outer handler's result; mAction must be non-null.
		return mAction.handleAction(actionId, param, extraInfo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContainer = new FrameLayout(getContext());
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
		mContainer.setLayoutParams(contentParams);
		mContainer.setBackgroundColor(Color.TRANSPARENT);
		setWindowFlag();
		setWindowLayout();
		setContentView(mContainer);
		// initView runs last because it adds the panel to mContainer, which is created above.
		initView();
	}

	public void setLiveInfo(EvveVelPullStreamResponse response, String liveId) {
		mEvveVelPullStreamResponse = response;
		mLiveId = liveId;

	}

	protected void setWindowFlag() {
		if (getWindow() != null) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// A dim amount of 0 together with FLAG_DIM_BEHIND leaves the screen behind the sheet
			// undarkened.
			attrs.dimAmount = 0f;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	protected void setWindowLayout() {
		// A tap outside the sheet dismisses the dialog, even when getWindow() is null and the rest
		// is skipped.
		setCanceledOnTouchOutside(true);
		if (null == getWindow()) {
			return;
		}
		getWindow().setGravity(Gravity.BOTTOM);
		// Full width and only as tall as the panel, pinned to the bottom edge.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
							  WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.dialogAnimation);
	}

	@Override
	public void show() {
		if (null == getWindow()) {
			super.show();

		} else {
			// the window stays unfocusable while it is being shown
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			// On the first call, super.show() runs onCreate, which builds the panel, so the panel
			// exists by the time it is filled below.
			super.show();
			if (mEvveVelQualitySettingPanel != null) {
				mEvveVelQualitySettingPanel.show(mEvveVelPullStreamResponse, mLiveId);
			}
			// The window becomes focusable again only after the panel holds its new buttons.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		}
	}
}
