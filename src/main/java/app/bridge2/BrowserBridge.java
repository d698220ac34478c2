package app.bridge2;

import android.graphics.drawable.Drawable;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.webwindow.WebWindowParams;

import solronor.RecoverDataHolder;

import java.util.HashMap;

/**
 * Host browser services reached through BridgeRegistry.
 */
public interface BrowserBridge extends CropContext {
    void chooseDirectory(String path, String title, ValueCallback<String> valueCallback);

    Drawable getFileIcon(String path);

    String getCmsValue();

    void goHome();

    void openEditWindow(@NonNull RecoverDataHolder.RecoverSessionData recoverSessionData);

    boolean openFile(String path, HashMap<String, Object> params);

    void openScanDocument(String path);

    /**
     * The boolean is passed straight to the implementation.
     */
    void openWebWindow(WebWindowParams webWindowParams, boolean animated);

    void queryCameraSupport(ValueCallback<Boolean> valueCallback);

    void refresh();

    /** The app's data directory, ending in "/". */
    String getDataDirPath();

    /** The app's internal files directory, ending in "/" (where bundled asset packs are copied). */
    String getStorageDir();

    /** Sends the host's toolbar message (MeltaBexWindowHandler). */
    void sendToolbarMessage();

    /** Opens the host's document-scan camera (the home page's shot button). */
    void openScanDocumentCamera();

    /** Adds the module's page to the host's navigation; the callback hears true once it is added. */
    void addNavi(ValueCallback<Boolean> valueCallback);

    /** Whether the module's page is already in the host's navigation. */
    void isAddedToNavi(ValueCallback<Boolean> valueCallback);
}
