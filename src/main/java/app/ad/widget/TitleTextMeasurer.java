/*
 * Estimates the pixel height of an ad title without laying it out on screen. It builds a throwaway
 * TitleTextView with the given font type, capped at two ellipsized lines. It measures the title's
 * single-line width with the view's paint and decides between one and two lines, then multiplies
 * the line height from the font metrics by that count.
 */
package app.ad.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.AppContextHolder;

import com.alrivik.feature.embed.sdk.views.ad.widgets.TitleTextView;

public class TitleTextMeasurer {

    public static int measureTitleHeight(@Nullable final String title, final int width,
                                         @NonNull final TitleTextView.FontType fontType) {
        // A null or empty title takes no space, so 0 is returned before any view is created.
        if (TextUtils.isEmpty(title)) {
            return 0;
        }

        final Context context = AppContextHolder.getContext();

        final TextView titleTextView = new TitleTextView(context, fontType);
        titleTextView.setGravity(Gravity.LEFT);
        titleTextView.setMaxLines(2);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);

        final float textWidth = titleTextView.getPaint().measureText(title);
        // One text size is taken off the available width, e.g. width 300 and text size 30 leave
        // 270.
        final float titleWidth = width - titleTextView.getTextSize();
        // Text wider than the room is counted as two lines, never more, matching setMaxLines(2);
        // with 270 of room, a title measuring 400 gives 400 / 270 > 1, so the factor is 2.
        final float lineFactor = textWidth / titleWidth > 1 ? 2 : 1;

        final Paint.FontMetrics metrics = titleTextView.getPaint().getFontMetrics();
        // One line's height is bottom minus top plus leading; the float product is truncated
        // toward zero by the int cast.
        return (int) ((metrics.bottom - metrics.top + metrics.leading) * lineFactor);

    }

}
