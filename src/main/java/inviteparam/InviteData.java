package inviteparam;

import android.webkit.ValueCallback;

/**
 * What an invite dialog is opened with: the tool and modality it was asked from, and the callback
 * that receives the dialog's result.
 */
public class InviteData {
    private String toolId;
    private String modality;
    private ValueCallback<String> callback;

    /** Filled in afterwards with setToolId / setCallback (InviteCodeHelper's form). */
    public InviteData() {
    }

    public InviteData(String toolId, String modality, ValueCallback<String> callback) {
        this.toolId = toolId;
        this.modality = modality;
        this.callback = callback;
    }

    public String getToolId() {
        return toolId;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
    }

    public void setCallback(ValueCallback<String> callback) {
        this.callback = callback;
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
