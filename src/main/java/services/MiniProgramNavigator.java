package services;

import android.app.Activity;

import com.uc.miniprogram.model.MiniProgramInfo;

/**
 * Told when the container has opened a mini program in an activity.
 */
public interface MiniProgramNavigator extends BaseService {

    void onMiniProgramOpened(Activity activity, MiniProgramInfo miniprogramInfo);
}
