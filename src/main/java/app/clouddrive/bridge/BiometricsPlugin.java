/*
 * Bridges a Flutter method channel to Android screen-lock, fingerprint and biometric checks.
 * onAttachedToEngine stores the application context, opens the channel with this object as its
 * handler, and looks up the keyguard service and, from API 23, the fingerprint service. The
 * activity callbacks keep the current Activity in a field. onMethodCall switches on the method
 * name: the status queries reply at once, while authentication hands the Result to
 * BiometricAuthCallback on API 28+ or to FingerprintAuthCallback on API 23 to 27, which complete
 * it later. onDetachedFromEngine removes the handler and drops the channel.
 */
package app.clouddrive.bridge;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;

import app.prefs5.CmsBooklistModel;

import com.alrivik.ui.toast.ToastManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * 生物识别 / 指纹认证插件，通道名：com.bririlin.flutter/method/biometrics。
 *
 * <p><b>API 版本兼容策略：</b></p>
 * <ul>
 *   <li>API 28+ (Android 9+)：使用 BiometricPrompt API</li>
 *   <li>API 23~27 (Android 6-8)：使用 FingerprintManager API</li>
 *   <li>API < 23：不支持指纹，返回 false</li>
 * </ul>
 *
 * <p><b>支持的方法（5 个）：</b></p>
 * <ul>
 *   <li>{@code getAvailableBiometrics} —— 获取可用生物识别类型列表</li>
 *   <li>{@code isDeviceSupported} —— 检查是否设置了锁屏</li>
 *   <li>{@code authentication} —— 触发指纹/生物识别认证</li>
 *   <li>{@code isFingerPrintSupport} —— 检查指纹硬件支持</li>
 *   <li>{@code isFingerPrintEnable} —— 检查是否已录入指纹</li>
 * </ul>
 */
public class BiometricsPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    /**
     * Kept so onDetachedFromEngine can remove the handler; null after engine detach.
     */
    private MethodChannel channel;
    private Context context;
    /**
     * Stays null below API 23, so every branch that uses it checks both the SDK level and null.
     */
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    /**
     * Set by attach and reattach, cleared by onDetachedFromActivity; only getAvailableBiometrics
     * reads it, for the foreground check and the PackageManager.
     */
    private Activity activity;

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // A null activity from the binding leaves any earlier reference in place.
        if (binding.getActivity() != null) {
            this.activity = binding.getActivity();
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Context applicationContext = flutterPluginBinding.getApplicationContext();
        BinaryMessenger binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        this.context = applicationContext;
        // Paired with the unregister call in onDetachedFromEngine.
        CmsBooklistModel.getInstance().register();
        MethodChannel methodChannel = new MethodChannel(binaryMessenger, "com.bririlin.flutter/method/biometrics");
        this.channel = methodChannel;
        methodChannel.setMethodCallHandler(this);
        this.keyguardManager = (KeyguardManager) applicationContext.getSystemService(Context.KEYGUARD_SERVICE);
        // The fingerprint system service exists only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            this.fingerprintManager = (FingerprintManager) applicationContext.getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    @Override
    public void onDetachedFromActivity() {
        // After this, getAvailableBiometrics answers with the no_activity error until an activity
        // attaches again.
        this.activity = null;
    }

    /**
     * The activity reference is kept across configuration changes, and reattach refreshes it.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        CmsBooklistModel.getInstance().unregister();
        this.channel.setMethodCallHandler(null);
        this.channel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        String method = methodCall.method;
        switch (method) {
            case "getAvailableBiometrics":
                try {
                    Activity activity = this.activity;
                    // A missing or finishing activity yields an error reply, and the return
                    // prevents a second reply.
                    if (activity == null || activity.isFinishing()) {
                        result.error("no_activity", "local_auth plugin requires a foreground activity", null);
                        return;
                    }
                    ArrayList arrayList = new ArrayList();
                    Activity activity2 = this.activity;
                    if (activity2 != null && !activity2.isFinishing()) {
                        PackageManager packageManager = this.activity.getPackageManager();
                        // Only the fingerprint type is ever listed, and it is judged by the
                        // package feature, not by enrollment. An API 26 device with the feature
                        // gets [fingerprint]; any other device gets an empty list, not an error.
                        if (Build.VERSION.SDK_INT >= 23 && packageManager.hasSystemFeature("android.hardware.fingerprint")) {
                            arrayList.add("fingerprint");
                        }
                    }
                    result.success(arrayList);
                    return;
                } catch (Exception e) {
                    // Any exception while building the list becomes a no_biometrics_available
                    // error carrying the exception message.
                    result.error("no_biometrics_available", e.getMessage(), null);
                    return;
                }
            case "isDeviceSupported":
                KeyguardManager keyguardManager = this.keyguardManager;
                // True only when the keyguard service exists, the SDK is at least 23, and
                // isDeviceSecure reports a secure lock. An API 22 device answers false whatever
                // its lock.
                result.success(!(keyguardManager == null || Build.VERSION.SDK_INT < 23 || !keyguardManager.isDeviceSecure()));
                return;
            case "authentication":
                // Nothing is replied here; BiometricAuthCallback completes the Result later. The
                // prompt's callbacks and its cancel button run on the main executor.
                if (Build.VERSION.SDK_INT >= 28) {
                    Executor mainExecutor = this.context.getMainExecutor();
                    BiometricPrompt build = new BiometricPrompt.Builder(this.context).setTitle("登录加密空间").setDescription("请验证指纹").setNegativeButton("取消", mainExecutor, new CancelClickListener(this)).build();
                    BiometricAuthCallback biometricAuthCallback = new BiometricAuthCallback(this, result);
                    build.authenticate(new CancellationSignal(), mainExecutor, biometricAuthCallback);
                    return;
                }
                // API 23 to 27: authenticate is called with no crypto object, flags 0 and no
                // handler, and FingerprintAuthCallback completes the Result; the toast only
                // prompts the user.
                if (Build.VERSION.SDK_INT >= 23 && this.fingerprintManager != null) {
                    FingerprintAuthCallback fingerprintAuthCallback = new FingerprintAuthCallback(this, result);
                    CancellationSignal cancellationSignal = new CancellationSignal();
                    this.fingerprintManager.authenticate(null, cancellationSignal, 0, fingerprintAuthCallback, null);
                    ToastManager.getInstance().showToast("请验证指纹", 1);
                    return;
                }
                // Below API 23, or without a fingerprint service, authentication is reported as
                // unavailable with false.
                result.success(Boolean.FALSE);
                return;
            case "isFingerPrintSupport":
                FingerprintManager fingerprintManager = this.fingerprintManager;
                // Reports hardware presence only; enrollment is checked separately by
                // isFingerPrintEnable.
                result.success(Boolean.valueOf(Build.VERSION.SDK_INT >= 23 && fingerprintManager != null && fingerprintManager.isHardwareDetected()));
                return;
            case "isFingerPrintEnable":
                FingerprintManager fingerprintManager2 = this.fingerprintManager;
                // True only when at least one fingerprint is enrolled; false below API 23 or
                // without the service.
                result.success(Boolean.valueOf(Build.VERSION.SDK_INT >= 23 && fingerprintManager2 != null && fingerprintManager2.hasEnrolledFingerprints()));
                return;
            default:
                return;
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityPluginBinding) {
        // Swaps in the recreated activity after a configuration change.
        this.activity = activityPluginBinding.getActivity();
    }
}
