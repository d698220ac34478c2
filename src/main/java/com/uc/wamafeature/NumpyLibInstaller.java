/*
 * When MNNCV reports that its native libraries are loaded, copies numpy.zip into a "numpy" Python
 * library location, using the context given at construction.
 */
package com.uc.wamafeature;

import android.content.Context;

import com.taobao.android.alinnpython.AliNNPython;
import com.taobao.android.mnncv.MNNCV;

class NumpyLibInstaller implements MNNCV.LoadSoListener{

    final Context context;
    NumpyLibInstaller(Context context){
        this.context = context;
    }

    @Override
    public void onLoadSo() {
        AliNNPython.copyPyLib(this.context,"numpy.zip","numpy");
    }
}
