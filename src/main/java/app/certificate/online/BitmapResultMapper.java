package app.certificate.online;

import android.graphics.Bitmap;

import mt1.l_2;
import ot1.i_2;

public final class BitmapResultMapper implements i_2 {
    public final CertBaseTask viewModel;

    public BitmapResultMapper(CertBaseTask viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object obj) {
        // The same bitmap becomes both source and result, so later steps start with them
        // identical.
        Bitmap bitmap = (Bitmap) obj;
        ToolPanelCallback viewModel = this.viewModel;
        viewModel.certificateParams.setSourceBitmap(bitmap);
        viewModel.certificateParams.setResultBitmap(bitmap);
        return l_2.m(bitmap);
    }
}
