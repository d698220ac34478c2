/*
 * Developer action that checks whether two encryption paths agree on the device's UTDID. It
 * encrypts the id once with the standard SECURE_AES128 helper and once with the optimized routine
 * using the model's current key. It compares both the URL-encoded forms and the raw forms, then
 * toasts a pass, or a failure that shows both comparison results.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;
import android.widget.Toast;

import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.encrypt.EncryptModel;
import com.alrivik.business.stat.UtdidProvider;

import java.net.URLEncoder;

import app.context2.AppContextHolder;
import devsetting.ActionCallback;

public final class EncryptConsistencyCheckAction implements ActionCallback {
  @Override
  public final void execute() {
    try {
      String utdid = UtdidProvider.getUtdid();
      String strURLEncodedUtdid = EncryptHelper.encryptAndUrlEncodeByExternalKey(utdid, EncryptMethod.SECURE_AES128);
      // The optimized output is URL-encoded as UTF-8 so it can be compared with the helper's
      // combined encrypt-and-URL-encode result.
      String optimizedURLEncodedUtdid = URLEncoder.encode(
              EncryptHelper.encryptWithOptimize(utdid, EncryptModel.getInstance().getKey(EncryptModel.getInstance().getKeyIndex())), "UTF-8");
      boolean equalUrlEncodedUtdid = TextUtils.equals(optimizedURLEncodedUtdid, strURLEncodedUtdid);

      String strUtdid = EncryptHelper.encrypt(utdid, EncryptMethod.SECURE_AES128);
      String optimizedUtdid = EncryptHelper.encryptWithOptimize(utdid, EncryptModel.getInstance().getKey(EncryptModel.getInstance().getKeyIndex()));
      boolean equalUtdid = TextUtils.equals(optimizedUtdid, strUtdid);

      if (equalUrlEncodedUtdid && equalUtdid) {
        Toast.makeText(AppContextHolder.getAppContext(), "校验通过", Toast.LENGTH_SHORT).show();
      } else {
        // The two booleans show which check failed, e.g. "false true" means only the URL-encoded
        // forms differed.
        Toast.makeText(AppContextHolder.getAppContext(),
            "校验失败 " + equalUrlEncodedUtdid + " " + equalUtdid, Toast.LENGTH_SHORT).show();
      }
    } catch (Throwable thrown) {
      // sneakyThrow never returns; the throw here only satisfies the compiler, and the original
      // Throwable propagates unchanged.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions (e.g. from URLEncoder) without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so no ClassCastException can occur at runtime.
    throw (T) thrown;
  }
}
