/*
 * Decides WebView camera and microphone permission requests and remembers grants per origin in two
 * static maps that every handler instance shares. handlePermissionRequest checks each requested
 * resource against those maps. An unsupported resource or a saved refusal denies at once, and a
 * request whose resources all have saved grants is granted without asking. Otherwise an
 * allow/reject dialog is shown. Its buttons route through GrantClickListener and DenyClickListener
 * into applyDecision, which records grants before granting; refusals are not stored.
 */
package com.uc.sdk_glue.webkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.uc.webview.export.PermissionRequest;

import java.util.HashMap;

import org.chromium.base.UCStringResources;
import org.chromium.base.Log;

public final class PermissionRequestHandler {
    private static final boolean $assertionsDisabled = true;
    /**
     * Keyed by request.getOrigin() with Boolean values; each map is created lazily by the first
     * request naming its resource, and applyDecision relies on that having happened before it
     * writes.
     */
    public static HashMap audioCaptureDecisions;
    public static HashMap videoCaptureDecisions;
    public final Context context;

    public PermissionRequestHandler(Context ctx) {
        this.context = ctx;
    }

    public final void handlePermissionRequest(PermissionRequest request) {
        Boolean savedDecision;
        boolean canShowDialog = false;
        String[] resources = request.getResources();
        // A null or empty resource array is denied rather than granted as an empty set.
        if (resources == null || resources.length == 0) {
            request.deny();
            return;
        }
        // One unsupported resource denies the whole request, even if the others have saved grants;
        // for example {VIDEO_CAPTURE, some other resource} is denied without a dialog once the
        // loop reaches the second entry.
        for (String r : resources) {
            if ("android.webkit.resource.VIDEO_CAPTURE".equals(r)) {
                if (videoCaptureDecisions == null) {
                    videoCaptureDecisions = new HashMap();
                }
                savedDecision = (Boolean) videoCaptureDecisions.get(request.getOrigin());
            } else if ("android.webkit.resource.AUDIO_CAPTURE".equals(r)) {
                if (audioCaptureDecisions == null) {
                    audioCaptureDecisions = new HashMap();
                }
                savedDecision = (Boolean) audioCaptureDecisions.get(request.getOrigin());
            } else {
                Log.e("PermissionRequest", "Unsupported " + r + " permission request");
                request.deny();
                return;
            }
            if (savedDecision == null) {
                // No remembered decision for this resource: the user has to be asked
                canShowDialog = true;
            } else if (!savedDecision.booleanValue()) {
                request.deny();
                return;
            }
        }
        if (canShowDialog) {
            if (this.context instanceof Activity) {
                Activity activity = (Activity) this.context;
                // Denies the request, since no dialog can be shown.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    Log.e("PermissionRequest", "Activity is destroying. Cancel request and do not show dialog");
                    request.deny();
                    return;
                }
            }
            // Resources are read again to choose the message; the earlier loop already returned
            // for anything but the two capture types, and because $assertionsDisabled is true
            // these checks never throw.
            String[] resources2 = request.getResources();
            int length = resources2.length;
            boolean dialogWithAudioCapture = false;
            boolean dialogWithVideoCapture = false;
            for (int i = 0; i < length; i++) {
                String resource = resources2[i];
                if ("android.webkit.resource.VIDEO_CAPTURE".equals(resource)) {
                    dialogWithVideoCapture = true;
                } else {
                    if (!$assertionsDisabled && !"android.webkit.resource.AUDIO_CAPTURE".equals(resource)) {
                        throw new AssertionError();
                    }
                    dialogWithAudioCapture = true;
                }
            }
            if (!$assertionsDisabled && !dialogWithAudioCapture && !dialogWithVideoCapture) {
                throw new AssertionError();
            }
            String allow = UCStringResources.a(39660);
            String reject = UCStringResources.a(39661);
            String hostName = request.getOrigin().getHost() + " ";
            // Picks one of three strings, each prefixed with the host and a space: video and audio
            // uses 39664, video alone 39662, audio alone 39663.
            String message = dialogWithVideoCapture ? dialogWithAudioCapture ? hostName + UCStringResources.a(39664) : hostName + UCStringResources.a(39662) : hostName + UCStringResources.a(39663);
            // Cancelling the dialog calls neither button listener, so a cancelled request receives
            // neither grant nor deny from this code.
            new AlertDialog.Builder(this.context, 3).setTitle(reject + "/" + allow + "?").setCancelable(true).setIcon(android.R.drawable.ic_menu_camera).setMessage(message).setPositiveButton(allow, new GrantClickListener(this, request)).setNegativeButton(reject, new DenyClickListener(this, request)).create().show();
            return;
        }
        // Reached only when every resource had a saved true for this origin, so the whole request
        // is granted with no user input.
        request.grant(request.getResources());
    }

    /**
     * On grant, each resource is stored as true for the origin, with anything other than
     * VIDEO_CAPTURE going to the audio map, and then all resources are granted; on deny, nothing
     * is recorded.
     */
    public static void applyDecision(PermissionRequest request, boolean granted) {
        if (granted) {
            for (String permission : request.getResources()) {
                if ("android.webkit.resource.VIDEO_CAPTURE".equals(permission)) {
                    videoCaptureDecisions.put(request.getOrigin(), true);
                } else {
                    audioCaptureDecisions.put(request.getOrigin(), true);
                }
            }
            request.grant(request.getResources());
            return;
        }
        request.deny();
    }
}
