/*
 * Estimates the soft keyboard height in pixels for a view's window. It first calls a hidden
 * InputMethodManager method through reflection; if that fails, it derives the height from the
 * window's visible frame and the view's stable bottom inset.
 */
package keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class KeyboardHeightHelper {


    public static int getKeyboardHeight(Context context, View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService("input_method");
            // Any failure here, including the method being absent, falls through to the
            // calculation in the catch block.
            Method declaredMethod = inputMethodManager.getClass().getDeclaredMethod("getInputMethodWindowVisibleHeight", new Class[0]);
            declaredMethod.setAccessible(true);
            return ((Integer) declaredMethod.invoke(inputMethodManager, new Object[0])).intValue();
        } catch (Exception e) {
            int i = 0;
            try {
                // Reads the view's private attach info and its stable insets to get the bottom
                // inset; any reflection failure leaves it 0.
                Field declaredField = View.class.getDeclaredField("mAttachInfo");
                declaredField.setAccessible(true);
                Object obj = declaredField.get(view);
                if (obj != null) {
                    Field declaredField2 = obj.getClass().getDeclaredField("mStableInsets");
                    declaredField2.setAccessible(true);
                    i = ((Rect) declaredField2.get(obj)).bottom;
                }
            } catch (Exception e2) {
            }
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            // Simplifies to height minus bottom inset minus rect.bottom. Example: height 2000,
            // inset 100 and visible bottom 1200 give 700.
            return (view.getHeight() - i) - rect.top - (rect.bottom - rect.top);
        }
    }
}
