/*
 * Fragment that forwards its destroy, pause and resume callbacks to one optional
 * LifecycleListener, each time after the superclass handling. setListener can replace the listener
 * or clear it with null, and with no listener set the callbacks do only the superclass work.
 */
package app.lifecycle;

import android.app.Fragment;
import android.os.Bundle;

public class LifecycleFragment extends Fragment {
    private LifecycleListener listener;

    public void setListener(LifecycleListener l) {
        listener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.getClass();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null) {
            listener.getClass();
        }
    }
}
