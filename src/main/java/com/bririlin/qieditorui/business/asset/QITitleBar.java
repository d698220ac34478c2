/*
 * Shows the title bar and routes its back button to the editor view's requestExit. The click
 * handler casts the stored listener to TitleBarBackListener and reads its editorView. setListener
 * must therefore be called with that type before the button is pressed, or the click throws.
 */
package com.bririlin.qieditorui.business.asset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

public class QITitleBar extends FrameLayout {
  private TitleBarListener listener;
  public QITitleBar(@NonNull Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this);
    View backButton = findViewById(R.id.title_back_fl);
    backButton.setOnClickListener(v->{
      TitleBarBackListener l = (TitleBarBackListener) listener;
      l.editorView.requestExit();
    });
  }

  public void setListener(TitleBarListener listener) {
    this.listener = listener;
  }

  public interface TitleBarListener {

  }
}
