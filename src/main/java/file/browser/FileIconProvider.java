/*
 * Returns the drawable for a type code from FileTypes, or null for codes that have no icon.
 */
package file.browser;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class FileIconProvider {
    private static final SparseIntArray iconResIds = new SparseIntArray(15);

    public static Drawable getIcon(int i) {
        SparseIntArray sparseIntArray = iconResIds;
        // Filled lazily on the first call; an empty array means nothing has been added yet.
        if (sparseIntArray.size() == 0) {
            sparseIntArray.append(4, R.drawable.sk_file_icon_image);
            sparseIntArray.append(12, R.drawable.sk_file_icon_pdf);
            sparseIntArray.append(14, R.drawable.ai_chat_file_icon_folder);
            sparseIntArray.append(16, R.drawable.sk_file_icon_word);
            sparseIntArray.append(17, R.drawable.sk_file_icon_excel);
        }
        // Unmapped codes read as 0. Type 12 gives the PDF icon, while 8, 18 or any other unlisted
        // code gives null.
        int i2 = sparseIntArray.get(i);
        if (i2 != 0) {
            return ResourceUtil.getDrawable(i2);
        }
        return null;
    }
}
