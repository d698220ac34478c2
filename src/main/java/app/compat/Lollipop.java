package app.compat;

import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * 5.0 及以上API标记
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public interface Lollipop {

}
