/*
 * Shows an image popup for one PopActivityItem and reports shown, confirm and dismiss events to a
 * PopActivityListener. prepare loads the item's image through an Rx chain ending on the main
 * thread and answers its callback with true or false. show then displays the dialog. Button taps
 * reach the inner PopupActionListener, which records a dismiss reason before dismissing. The
 * dismiss listener can then tell button closes from other dismissals, and reset disposes any load
 * and clears image and item.
 */
package home.popup;

import android.content.Context;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import app.bridge2.BridgeRegistry;
import app.bridge2.ImageLoaderBridge;
import app.context2.Logger2;
import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;
import com.meltabex.homepage.model.popactivity.PopActivityItem;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class PopActivityDialog {
    private PopImageDialog dialog;
    private Disposable subscription;
    private PopActivityListener listener;
    private Context context;
    /**
     * 0 means no button caused the dismissal; 1 is confirm, 2 is close and 3 is secondary. Only 0
     * makes the dismiss listener report onDismissed, and the listener then resets it to 0.
     */
    private int dismissReason = 0;
    private PopActivityItem popModel;
    /**
     * True from show until reset; it blocks a second show and makes reset do nothing while hidden.
     */
    private boolean visible = false;

    public PopActivityDialog(Context context) {
        this.context = context;
        dialog = new PopImageDialog(context);
        PopActivityDialog self = this;
        // Runs for every dismissal. Button paths set a non-zero reason first and report for
        // themselves, so a back press or other non-button dismiss is the only case reported here.
        dialog.setOnDismissListener((dialogInterface) -> {
            if (self.dismissReason == 0) {
                PopActivityItem model = self.popModel;
                if (model != null) {
                    PopActivityListener listener = self.listener;
                    if (listener != null) {
                        listener.onDismissed(model);
                    }
                }
            }

            self.dismissReason = 0;
            self.reset();
        });
        dialog.actionListener = new PopupActionListener() {
            @Override
            public void onConfirm() {
                PopActivityDialog owner = PopActivityDialog.this;
                if (PopActivityDialog.getModel(owner) != null && PopActivityDialog.getListener(owner) != null) {
                    PopActivityDialog.getListener(owner).onConfirm(PopActivityDialog.getModel(owner));
                }

                // Set before dismiss so the dismiss listener sees reason 1 and reports no
                // onDismissed after onConfirm.
                PopActivityDialog.setDismissReason(owner, 1);
                PopActivityDialog.getDialog(owner).dismiss();
            }

            @Override
            public void onSecondary() {
                PopActivityDialog owner = PopActivityDialog.this;
                PopActivityDialog.setDismissReason(owner, 3);
                PopActivityDialog.getDialog(owner).dismiss();
                if (PopActivityDialog.getModel(owner) != null && PopActivityDialog.getListener(owner) != null) {
                    PopActivityDialog.getListener(owner).onDismissed(PopActivityDialog.getModel(owner));
                }

            }

            @Override
            public void onClose() {
                PopActivityDialog owner = PopActivityDialog.this;
                PopActivityDialog.setDismissReason(owner, 2);
                PopActivityDialog.getDialog(owner).dismiss();
                if (PopActivityDialog.getModel(owner) != null && PopActivityDialog.getListener(owner) != null) {
                    PopActivityDialog.getListener(owner).onDismissed(PopActivityDialog.getModel(owner));
                }
            }
        };
    }

    /**
     * Called when the mapped Observable is subscribed. It asks the registered ImageLoaderBridge
     * for the item's image_url at 295 by 393 dp, with ImageLoadListener forwarding the result or
     * error to the emitter.
     */
    public static void loadImage(PopActivityDialog owner, PopActivityItem item, ObservableEmitter emitter) {
        owner.getClass();
        ImageLoaderBridge loader = BridgeRegistry.getBridge(ImageLoaderBridge.class);
        Context context = owner.context;
        String imageUrl = item.getConfig().image_url;
        int densityDpi = ResourceUtil.sDensityDpi;
        int width = DimenUtil.dp(295.0F);
        int height = DimenUtil.dp(393.0F);
        loader.loadDrawable(context, imageUrl, null, new ImageLoadListener(owner, emitter), new ImageTarget(owner, width, height));
    }

    /**
     * Static accessors that let the inner action listener read this instance's private fields.
     */
    static PopActivityItem getModel(PopActivityDialog owner) {
        return owner.popModel;
    }

    static PopImageDialog getDialog(PopActivityDialog owner) {
        return owner.dialog;
    }

    static PopActivityListener getListener(PopActivityDialog owner) {
        return owner.listener;
    }

    static void setDismissReason(PopActivityDialog owner, int reason) {
        owner.dismissReason = reason;
    }

    /**
     * Does nothing unless visible. Otherwise it disposes any pending load, clears the image and
     * forgets the item, so a later show without prepare reports nothing.
     */
    private void reset() {
        if (this.visible) {
            this.visible = false;
            Disposable sub = this.subscription;
            if (sub != null && !sub.isDisposed()) {
                this.subscription.dispose();
                this.subscription = null;
            }

            this.dialog.setImage(null);
            this.popModel = null;
        }
    }

    /**
     * The dismiss listener also calls reset; that second call does nothing because the first one
     * cleared visible.
     */
    public void dismiss() {
        this.dialog.dismiss();
        this.reset();
    }

    /**
     * 根据传入数据加载弹窗图片
     */
    public void prepare(@NonNull PopActivityItem model, @NonNull ValueCallback<Boolean> callback) {
        // A load still pending from an earlier prepare is cancelled, so its result cannot replace
        // this item's image or answer the old callback.
        if (this.subscription != null) {
            this.subscription.dispose();
            this.subscription = null;
        }

        this.popModel = model;
        PopActivityDialog self = this;
        this.subscription = Observable.just(model).flatMap(new ModelToDrawableMapper(this))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(drawable -> {
                    // The image is only applied while a load is recorded, but the callback gets
                    // true either way.
                    if (self.subscription != null) {
                        self.dialog.setImage(drawable);
                    }

                    callback.onReceiveValue(Boolean.TRUE);
                    self.subscription = null;
                }, error -> {
                    self.getClass();
                    callback.onReceiveValue(Boolean.FALSE);
                    self.dialog.setImage(null);
                    self.subscription = null;
                    Logger2.error("", error);
                });

    }

    public void setListener(PopActivityListener listener) {
        this.listener = listener;
    }

    /**
     * Reports onShown only when going from hidden to visible, and only if prepare supplied an
     * item.
     */
    public void show() {
        if (!this.visible) {
            this.visible = true;
            this.dialog.show();
            PopActivityItem model = this.popModel;
            if (model != null) {
                PopActivityListener listener = this.listener;
                if (listener != null) {
                    listener.onShown(model);
                }
            }
        }
    }
}
