// Stand-in for the maker's network library (not taken from any registry): the network proxy that
// binds to the network service of the given type. Only its constructor is called here.
package anetwork.channel.aidl.adapter;

import android.content.Context;

public class b_2 {
    protected final Context context;
    protected final int type;

    public b_2(Context context, int type) {
        this.context = context;
        this.type = type;
    }
}
