package app.image5;

import android.os.Build;

import androidx.annotation.RequiresApi;

import quirks.QuirkRegistry;
import quirks.SamsungModelQuirk;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PresenceCheck {
    private final SamsungModelQuirk delegate;

    public PresenceCheck() {
        // Looked up once here; the presence result never changes after construction.
        this.delegate = QuirkRegistry.getQuirk(SamsungModelQuirk.class);
    }

    /**
     * quirk不存在时返回0，存在时返回1
     */
    public int getPresence(){
        return delegate == null ? 0 : 1;
    }
}
