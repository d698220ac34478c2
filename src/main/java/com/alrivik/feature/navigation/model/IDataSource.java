package com.alrivik.feature.navigation.model;

/**
 * The navigation widgets' data source as the controller, presenter and helpers hold it; they reach the
 * widget operations through NavigationDataSource.
 */
public interface IDataSource {

    /** What the user did to a widget (recorded by WidgetStore.recordUserState). */
    enum WidgetUserState {
        WIDGET_USER_STATE_CLICK,
        WIDGET_USER_STATE_EDIT
    }

    /** Outcome of dropping one widget onto another. */
    enum MergeResult {
        /** The two widgets became a new folder. */
        MERGE_NEW_FOLDER,
        /** The widget went into an existing folder. */
        MERGE_TO_FOLDER,
        MERGE_FAIL
    }
}
