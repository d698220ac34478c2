/*
 * Connects the sign edit panel, its view model and the shared SignNameContext. The constructor
 * starts observing sign item results through SignCountObserver, which reads the context and view
 * model through the static accessors. bindEditLayer must run before loadPages, refresh or the
 * posted work of addSignItem, because all of them use the layer it stores. Signs are held in the
 * context and pushed to the layer through updateSignData.
 */
package app.sign;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.remover.SignObject;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.edit.SignEditCallback;
import com.alrivik.feature.study.edit.sign.edit.SignEditData;
import com.alrivik.feature.study.edit.sign.edit.SignEditPanel;
import com.alrivik.feature.study.edit.sign.edit.SignEditViewModel;
import com.alrivik.feature.study.edit.sign.edit.SignItem;
import com.alrivik.feature.study.edit.sign.edit.SignStrokeData;
import com.alrivik.feature.study.edit.sign.edit.single.SingleSignLayer;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Iterator;

public class SignNameController implements SignEditCallback {
    private SingleSignLayer signLayer;
    private final SignNameContext context;
    private final SignEditViewModel viewModel;
    private final LifecycleOwner lifecycleOwner;

    public SignNameController(@NonNull LifecycleOwner lifecycleOwner, @NonNull SignNameContext context, @NonNull SignEditViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        // The observation is tied to the given lifecycle owner, so LiveData stops delivering once
        // that owner is destroyed.
        viewModel.getSignItemResult().observe(lifecycleOwner, new SignCountObserver(this));
    }

    static SignNameContext getContext(SignNameController controller) {
        return controller.context;
    }

    static SignEditViewModel getViewModel(SignNameController controller) {
        return controller.viewModel;
    }

    @Override
    public void loadPages(int i, ValueCallback2<SignEditData> callback) {
        SignStrokeData signStrokeData;
        // These sizes are read before the null check, so a bound layer is needed even when it has
        // no sign objects.
        int sourceInitDisplayWith = this.signLayer.getSourceInitDisplayWith();
        int sourceInitDisplayHeight = this.signLayer.getSourceInitDisplayHeight();
        if (this.signLayer.getSignObjects() == null) {
            // A missing sign list yields an empty stroke result rather than null.
            callback.onReceiveValue(new SignStrokeData());
            return;
        }
        // The list is copied, so later changes to the layer's own list do not disturb the loop
        // below.
        ArrayList arrayList = new ArrayList(this.signLayer.getSignObjects());
        if (arrayList.size() > 0) {
            SignStrokeData signStrokeData2 = new SignStrokeData();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                SignObject object = SignObject.fromEditItem((SignItem) it.next(), sourceInitDisplayWith, sourceInitDisplayHeight);
                SignObject.saveBitmap(object, false);
                signStrokeData2.addStroke(object);
            }
            signStrokeData = signStrokeData2;
        } else if (this.context.hasPendingSources() && arrayList.isEmpty()) {
            // no signs placed yet, but the context still expects a result
            signStrokeData = new SignStrokeData();
        } else {
            // An empty list with no pending sources gives the callback null, unlike the two
            // empty-result cases above.
            signStrokeData = null;
        }
        callback.onReceiveValue(signStrokeData);
    }

    @Override
    public void refresh() {
        ((ArrayList) this.context.getSigns()).clear();
        this.signLayer.updateSignData(this.context);
    }

    @Override
    public boolean addSignItem(@NonNull final SignItem signItem) {
        // The change is posted through ThreadManager rather than run inline, so true is returned
        // before the sign is actually added.
        ThreadManager.post(2, () -> {
            // only the newly added sign stays editable
            Iterator it = ((ArrayList) this.context.getSigns()).iterator();
            while (it.hasNext()) {
                ((SignItem) it.next()).setEditable(false);
            }
            signItem.setEditable(true);
            this.context.addSign(signItem);
            this.signLayer.updateSignData(this.context);
        });
        return true;
    }

    @Override
    public void bindEditLayer(@NonNull SignEditPanel signEditPanel) {
        // The panel must be a SingleSignLayer; any other type throws ClassCastException here.
        this.signLayer = (SingleSignLayer) signEditPanel;
    }
}
