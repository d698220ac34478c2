// Stand-in for the maker's network library (not taken from any registry): the unified network
// channel built on a context. Only its constructor is called here.
package anetwork.channel.unified;

import android.content.Context;

public class b_2 {
    protected final Context context;

    public b_2(Context context) {
        this.context = context;
    }
}
