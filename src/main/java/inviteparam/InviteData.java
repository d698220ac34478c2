package inviteparam;

import android.webkit.ValueCallback;

/**
 * What an invite dialog is opened with: the tool and modality it was asked from, and the callback
 * that receives the dialog's result.
 */
public class InviteData {
    private final String toolId;
    private final String modality;
    private final ValueCallback<String> callback;

    public InviteData(String toolId, String modality, ValueCallback<String> callback) {
        this.toolId = toolId;
        this.modality = modality;
        this.callback = callback;
    }

    public String getToolId() {
        return toolId;
    }

    public String getModality() {
        return modality;
    }

    public ValueCallback<String> getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        return "InviteData{toolId=" + toolId + ", modality=" + modality + "}";
    }
}
