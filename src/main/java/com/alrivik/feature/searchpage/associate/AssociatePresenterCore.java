/*
 * Forwards the view to TransformListener without adding members of its own.
 */
package com.alrivik.feature.searchpage.associate;

import java.util.HashMap;

public class AssociatePresenterCore extends TransformListener {
    public AssociatePresenterCore(AssociateView associateview) {
        super(associateview);
        new HashMap<>();
    }
}
