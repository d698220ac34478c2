/*
 * Small view helpers: converting dp to pixels, handing out sequential view ids from a static
 * counter, and replacing a view's vertical scrollbar thumb through reflection on private framework
 * fields.
 */
package app.util7;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Some special used method
 *
 */
public final class ViewUtils {

	public static final int NONE = 0x00;

	static {
		Paint clearPaint = new Paint();
		Paint srcInPaint = new Paint();
		new Paint();
		
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}

	public static float dp2px(Context ctx, float dp) {
	    float scale = ctx.getResources().getDisplayMetrics().density;
	    // Adding 0.5 makes a caller's int cast round to the nearest pixel: 10 dp at density 1.75
	    // gives 17.5 + 0.5 = 18.0, which casts to 18.
	    return dp * scale + 0.5f;
	}

	/**
	 * The counter starts at 0x60000000: the first nextId call returns that value, and each later
	 * call returns one more.
	 */
	private static int sNextId = 0x60000000;
	
	public static int nextId() {
		return sNextId++;
	}
	
	/**
	 * 设置scrollbar thumb
	 * @param view scrollable view
	 * @param sliderDrawable 图片
	 * @return true表示成功
	 */
	public static boolean setScrollBarThumb(View view, Drawable sliderDrawable) {
		Object scrollBar = null;
		try {
			Field scrollCacheField = View.class
					.getDeclaredField("mScrollCache");
			scrollCacheField.setAccessible(true);
			Object scrollCache = scrollCacheField.get(view);
			// A null scroll cache leaves scrollBar null, so the method returns false.
			if (scrollCache != null) {
				Field scrollBarField = scrollCache.getClass()
						.getDeclaredField("scrollBar");
				scrollBarField.setAccessible(true);
				scrollBar = scrollBarField.get(scrollCache);
			}

		} catch (Exception e) {
		}
		// Any reflection failure above is swallowed, so a field missing on the running platform
		// also ends in false.
		if (scrollBar != null) {
			try {
				// getMethod finds only public methods, so the thumb setter must be public on the
				// scrollbar's class.
				Method method = scrollBar.getClass().getMethod(
						"setVerticalThumbDrawable", Drawable.class);
				method.invoke(scrollBar, sliderDrawable);
				// Returns true only once the setter has been invoked without throwing.
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

}
