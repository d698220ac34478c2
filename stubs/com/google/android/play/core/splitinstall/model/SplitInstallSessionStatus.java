// Stand-in for Play Core's split session states (com.google.android.play.core; not in any artifact the build takes):
// an int-constant annotation, as callers use it both for its constants and to mark int parameters.
package com.google.android.play.core.splitinstall.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SplitInstallSessionStatus {
    int UNKNOWN = 0;
    int PENDING = 1;
    int DOWNLOADING = 2;
    int DOWNLOADED = 3;
    int INSTALLING = 4;
    int INSTALLED = 5;
    int FAILED = 6;
    int CANCELED = 7;
    int CANCELING = 9;
}
