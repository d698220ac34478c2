/*
 * Single-method interface whose init takes a Context and an a_2.
 */
package app.ipc;

import android.content.Context;

public interface IpcInitializer {
    public void init(Context arg1, com.taobao.process.interaction.ipc.uniform.a_2 arg2);
}
