package textstyle;

import android.graphics.Typeface;
import android.widget.TextView;

/** Text styling of the player's VIP labels: VIP text is drawn bold, other text regular. */
public final class TextStyleUtil {

    private TextStyleUtil() {
    }

    public static void applyVipStyle(TextView textView, boolean vip) {
        if (textView == null) {
            return;
        }
        textView.setTypeface(vip ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textView.getPaint().setFakeBoldText(false);
    }
}
