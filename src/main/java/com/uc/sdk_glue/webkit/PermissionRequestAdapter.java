/*
 * Wraps an engine PermissionRequestCore as the exported PermissionRequest so the app can answer a
 * page's permission request. grant turns resource name strings into a bitmask and grants only when
 * that mask covers everything requested, denying otherwise; deny and resolveGrant answer directly.
 * showPermissionPrompt denies if an answer was already given or there is no context, and otherwise
 * hands this object to a PermissionRequestHandler.
 */
package com.uc.sdk_glue.webkit;

import android.content.Context;
import android.net.Uri;

import com.uc.webkit.impl.PermissionRequestCore;
import com.uc.webview.export.PermissionRequest;

public final class PermissionRequestAdapter extends PermissionRequest {
    public final Context context;
    /**
     * grant, deny and resolveGrant all set this, so it records that an answer was given, not that
     * access was allowed.
     */
    public boolean granted = false;
    public final PermissionRequestCore request;

    public PermissionRequestAdapter(PermissionRequestCore permissionRequestCore, Context context) {
        this.request = permissionRequestCore;
        this.context = context;
    }

    public final void resolveGrant(boolean z) {
        this.granted = true;
        PermissionRequestCore permissionRequestCore = this.request;
        permissionRequestCore.delegate.respond(z);
    }

    @Override // com.uc.webview.export.PermissionRequest
    public final void deny() {
        this.granted = true;
        this.request.deny();
    }

    @Override // com.uc.webview.export.PermissionRequest
    public final Uri getOrigin() {
        PermissionRequestCore permissionRequestCore = this.request;
        return permissionRequestCore.delegate.getOrigin();
    }

    @Override // com.uc.webview.export.PermissionRequest
    public final String[] getResources() {
        PermissionRequestCore permissionRequestCore = this.request;
        // Returns a copy, so a caller that changes the array cannot alter the request's resource
        // list.
        return (String[]) permissionRequestCore.resources.clone();
    }

    @Override // com.uc.webview.export.PermissionRequest
    public final void grant(String[] strArr) {
        long updatedMask;
        this.granted = true;
        PermissionRequestCore permissionRequestCore = this.request;
        long requestedMask = permissionRequestCore.delegate.getResourceMask();
        // The bits are video 2, audio 4, protected media 8 and MIDI sysex 16, and unknown names
        // are skipped. Example: a requested mask of 6 (video and audio) with only VIDEO_CAPTURE
        // granted gives 2. Since 2 & 6 is 2, not 6, the request is denied.
        long grantedMask = 0;
        for (String str : strArr) {
            if (str.equals("android.webkit.resource.VIDEO_CAPTURE")) {
                updatedMask = grantedMask | 2;
            } else if (str.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                updatedMask = grantedMask | 4;
            } else if (str.equals("android.webkit.resource.PROTECTED_MEDIA_ID")) {
                updatedMask = grantedMask | 8;
            } else if (str.equals("android.webkit.resource.MIDI_SYSEX")) {
                updatedMask = grantedMask | 16;
            } else {
                continue;
            }
            grantedMask = updatedMask;
        }
        if ((grantedMask & requestedMask) == requestedMask) {
            permissionRequestCore.delegate.grant();
        } else {
            permissionRequestCore.deny();
        }
    }

    public final void showPermissionPrompt() {
        if (this.granted || this.context == null) {
            this.request.deny();
        } else {
            new PermissionRequestHandler(this.context).handlePermissionRequest(this);
        }
    }
}
