package app.image5;

import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Has no members; the annotation only limits its use to API 21 and above.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class EmptyPlaceholder {}
