package ss;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Text colors and title size of the system's notification style, so custom notification views
 * match the notifications around them. Read once per process from the notification text
 * appearances of the current system theme.
 */
public final class ThemeManager {

    private static final int DEFAULT_TITLE_COLOR = Color.BLACK;
    private static final int DEFAULT_INFO_COLOR = Color.DKGRAY;
    /** In sp, the unit TextView.setTextSize(float) takes. */
    private static final float DEFAULT_TITLE_SIZE = 14f;

    private static volatile ThemeManager sInstance;

    private final int titleTextColor;
    private final int infoTextColor;
    private final float titleTextSize;

    public static ThemeManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ThemeManager.class) {
                if (sInstance == null) {
                    sInstance = new ThemeManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    private ThemeManager(Context context) {
        int[] attrs = new int[]{android.R.attr.textSize, android.R.attr.textColor};
        int titleColor = DEFAULT_TITLE_COLOR;
        float titleSize = DEFAULT_TITLE_SIZE;
        int infoColor = DEFAULT_INFO_COLOR;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        try {
            TypedArray title = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Title, attrs);
            titleColor = title.getColor(1, DEFAULT_TITLE_COLOR);
            float sizePx = title.getDimension(0, 0f);
            if (sizePx > 0f && scaledDensity > 0f) {
                titleSize = sizePx / scaledDensity;
            }
            title.recycle();
            TypedArray info = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Info, attrs);
            infoColor = info.getColor(1, DEFAULT_INFO_COLOR);
            info.recycle();
        } catch (RuntimeException e) {
            // The defaults stay when the system style cannot be read.
        }
        this.titleTextColor = titleColor;
        this.infoTextColor = infoColor;
        this.titleTextSize = titleSize;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getInfoTextColor() {
        return infoTextColor;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }
}
