package com.alrivik.business.stat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.stat4.PageIdentity;

/**
 * Keeps track of the page on screen for page stats: arrivals are handed to StatAgent2 as page views,
 * and a weak reference to the last page is held until it is cleared or the page leaves.
 */
public final class ConflictHelper {

    private ConflictHelper() {
    }

    public static PageIdentity getCurrentPage() {
        return StatAgent2.getCurrentPage();
    }

    public static final class PageRefHolder {
        /** Whether next-page properties are applied; read by the update task. */
        public static volatile boolean enabled = true;
        public static volatile Reference<PageIdentity> pageRef;

        private PageRefHolder() {
        }

        public static void reportPageArrive(PageIdentity page, boolean resume) {
            if (page == null) {
                return;
            }
            pageRef = new WeakReference<>(page);
            StatAgent2.instance.trackPageView(page, page.getPageName());
        }

        public static void reportPageLeave(PageIdentity page, String pageName) {
            Reference<PageIdentity> ref = pageRef;
            if (ref != null && ref.get() == page) {
                ref.clear();
                pageRef = null;
            }
        }
    }
}
