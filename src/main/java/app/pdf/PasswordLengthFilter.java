/*
 * Input filter that caps a password field at 16 UTF-16 chars, trimming pasted or typed text to the
 * space left and showing a toast when no space remains.
 */
package app.pdf;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class PasswordLengthFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 最多 16 个字符
        int keep = 16 - (dest.length() - (dend - dstart));
        if (keep > 0) {
            // Under the InputFilter contract, null keeps the input unchanged, a subsequence
            // replaces it, and an empty string drops it.
            if (keep < end - start) {
                int cut = start + keep;

                // 不拆开代理对
                if (Character.isHighSurrogate(source.charAt(cut - 1))) {
                    if (cut - 1 == start) {
                        return "";
                    }
                    cut = cut - 1;
                }

                return source.subSequence(start, cut);
            }

            return null;
        }

        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PasswordSettingDialog_d5c017b7), Toast.LENGTH_SHORT);
        return "";
    }
}
