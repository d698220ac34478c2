/*
 * Publishes the current scan member info as LiveData. onCreate registers the model with
 * ScanMemberManager on a background thread, then posts the cached info and requests a refresh.
 * Later changes arrive through onMemberInfoChanged, and onDestroy unregisters the model.
 */
package app.scan.vmodel;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.ucweb.common.util.thread.ThreadManager;

import camera.member.ScanMemberListener;

public class MemberInfoVModel implements ArStudyCallbacks, ScanMemberListener {
    private final MutableLiveData<ScanMemberInfo> memberInfo = new MutableLiveData<>();
    private boolean destroyed;


    @Override
    public void onMemberInfoChanged(ScanMemberInfo info) {
        // postValue keeps this valid from any thread, including the executor used in onCreate.
        memberInfo.postValue(info);
    }

    public MutableLiveData<ScanMemberInfo> getMemberInfo() {
        return memberInfo;
    }


    @Override
    public void onCreate() {
        synchronized (this) {
            destroyed = false;
        }
        ThreadManager.getExecutor().execute(() -> {
            // This check uses the same lock that onDestroy takes. If the model is destroyed before
            // this task runs, registration is skipped and the listener is never left attached.
            synchronized (MemberInfoVModel.this) {
                if (destroyed) {
                    return;
                }
                ScanMemberManager.getInstance().addListener(MemberInfoVModel.this);
            }
            memberInfo.postValue(ScanMemberManager.getInstance().getMemberInfo());
            ScanMemberManager.getInstance().requestMemberInfo("camera_create");
        });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            destroyed = true;
            ScanMemberManager.getInstance().removeListener(MemberInfoVModel.this);
        }
    }
}
