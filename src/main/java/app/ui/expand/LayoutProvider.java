package app.ui.expand;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A view that exposes its layout container.
 */
public interface LayoutProvider {
  /** Gets the ViewGroup layout of this view. */
  @NonNull
  ViewGroup getLayout();
}
