/*
 * Screen side of the file manager entry. It receives the created Flutter view and answers
 * visibility and back-press queries.
 */
package app.filemanager.entry;

import presenter.PresenterAware;

import com.alrivik.feature.flutter.NewFlutterViewWrapper;

public interface FileEntryView extends PresenterAware {

    void showEntryView();

    void onFlutterViewCreated(NewFlutterViewWrapper flutterView);

    boolean isEntryVisible();

    boolean onBackPressed();
}
