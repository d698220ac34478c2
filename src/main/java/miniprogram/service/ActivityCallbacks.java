/*
 * Navigator whose onMiniProgramOpened has an empty body, so open notifications are ignored.
 */
package miniprogram.service;

import android.app.Activity;

import com.uc.miniprogram.model.MiniProgramInfo;

import services.MiniProgramNavigator;

public class ActivityCallbacks implements MiniProgramNavigator {

	@Override
	public void onMiniProgramOpened(Activity activity, MiniProgramInfo miniprogramInfo) {}

}
