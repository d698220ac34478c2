package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import kotlin.jvm.functions.Function0;

/**
 * The action sheet of an editor-tab image: "预览" (preview) and "删除" (delete); dismissing it any other way runs the
 * cancel action.
 */
public class ImageActionDialog {
    private final Context context;
    private Function0<?> previewListener;
    private Function0<?> deleteListener;
    private Function0<?> cancelListener;

    public ImageActionDialog(Context context) {
        this.context = context;
    }

    public void setPreviewListener(Function0<?> listener) {
        this.previewListener = listener;
    }

    public void setDeleteListener(Function0<?> listener) {
        this.deleteListener = listener;
    }

    public void setCancelListener(Function0<?> listener) {
        this.cancelListener = listener;
    }

    public void show() {
        final boolean[] chosen = new boolean[1];
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(new CharSequence[]{"预览", "删除"}, (d, which) -> {
                    chosen[0] = true;
                    Function0<?> action = which == 0 ? previewListener : deleteListener;
                    if (action != null) {
                        action.invoke();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (!chosen[0] && cancelListener != null) {
                cancelListener.invoke();
            }
        });
        dialog.show();
    }
}
