/*
 * Routes each launch through a trampoline activity into BrowserActivity after recording where the
 * launch came from. setActivity keeps only a weak reference to the running BrowserActivity.
 * handleLaunch combines that reference with isTaskRoot to tell a warm launch into an existing task
 * from a cold one. It first completes a pending WeChat pay signing on warm launches, then records
 * the source through IntentHandler.s. It then starts BrowserActivity unless the launch is a plain
 * launcher tap into a live task, and finally hands the intent to TodayFirstLaunchHelper.
 */
package tm1;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.uc.browser.paysdk.PaySDK;
import com.alrivik.BrowserActivity;
import com.alrivik.business.channel.TodayFirstLaunchHelper;
import com.alrivik.main.IntentHandler;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;
import hugo.weaving.DebugLog;
import app.pay.jsapi.PayManager;
import app.pay.wechat.WechatPayHandler;
import sc0.ScanResultSource;
import metadata.MetaDataBuilder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 跳转中转类，通过 {@link LaunchBooter#setActivity} 持有 BrowserActivity 的弱引用。<br>
 */
public class LaunchBooter {

    /**
     * Weak, so this process-wide singleton never keeps a destroyed BrowserActivity alive; a
     * cleared reference makes the launch count as cold.
     */
    private WeakReference<BrowserActivity> activityRef;

    public static LaunchBooter getInstance() {
        return Holder.getInstance();
    }

    private static final class Holder {

        private static final LaunchBooter INSTANCE = new LaunchBooter();

        static LaunchBooter getInstance() {
            return INSTANCE;
        }
    }
    
    @DebugLog
    public void setActivity(BrowserActivity activity) {
        activityRef = new WeakReference<>(activity);
    }
    
    
    @DebugLog
    public void handleLaunch(Activity activity) {
        Intent intent = activity.getIntent();
        WechatPayHandler wxPayHandler;
        String wxIntentOpenUrl = intent != null ? intent.getStringExtra("wxOnReq") : "";
        if (intent != null && activityRef != null && activityRef.get() != null && !activity.isTaskRoot()) {
            if(StringUtils2.isNotBlank(intent.getStringExtra("wx_papay"))){
            // Called for its side effect only; the returned instance is not used.
            PayManager.getInstance();
            wxPayHandler = PaySDK.getInstance().getPayService(WechatPayHandler.class);
            if (wxPayHandler != null) {
                wxPayHandler.handlePureSignResult();
            }
            }
        }
        if (StringUtils2.isNotBlank(wxIntentOpenUrl)) {
            IntentHandler.s("com.tencent.mm");
            ScanResultSource.addSource("com.tencent.mm");
            IntentHandler.u(wxIntentOpenUrl);
        } else {
            // 通过反射读取 Activity 的 mReferrer 作为来源
            String referrer;
            try {
                // Any reflection failure, such as the field being absent or inaccessible, leaves
                // referrer null, and that null is still passed on as the source.
                Field declaredField = Activity.class.getDeclaredField("mReferrer");
                if (declaredField != null) {
                    declaredField.setAccessible(true);
                    referrer = (String) declaredField.get(activity);
                } else {
                    referrer = null;
                }
            } catch (Exception e) {
                referrer = null;
            }
            IntentHandler.s(referrer);
            ScanResultSource.addSource(referrer);
        }
        // Runs after the source steps above, so a non-empty OFFICE_ACTIVITY_REFERER extra replaces
        // whichever source they set.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("OFFICE_ACTIVITY_REFERER"))) {
            IntentHandler.s(intent.getStringExtra("OFFICE_ACTIVITY_REFERER"));
        }
        boolean bReStarted = activityRef != null && activityRef.get() != null && !activity.isTaskRoot() && Intent.ACTION_MAIN.equals(intent.getAction());
        if (!bReStarted) {
            try {
                Intent newIntent = null;
                if (intent != null) {
                    // Copying keeps the original action, data and extras and only changes the
                    // target class; for example, a VIEW intent with a URL still carries that URL
                    // to BrowserActivity.
                    newIntent = new Intent(intent);
                    newIntent.setClass(activity, BrowserActivity.class);
                } else {
                    newIntent = new Intent(activity, BrowserActivity.class);
                }
                newIntent.putExtra("META DATA", MetaDataBuilder.build(activity));
                activity.startActivity(newIntent);
            } catch (Throwable t) {
                Log.e("Booter", "startActivity: ", t);
                // The fallback intent carries no extras and no META DATA.
                activity.startActivity(new Intent(activity, BrowserActivity.class));
            }
        }
        ThreadManager.g(() -> TodayFirstLaunchHelper.handleLaunchIntent(intent));
    }

}
