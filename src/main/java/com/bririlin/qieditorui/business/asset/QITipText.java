/*
 * Inflates layout_tip_text into itself on construction, so that layout is this FrameLayout's
 * content.
 */
package com.bririlin.qieditorui.business.asset;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

public class QITipText extends FrameLayout {

  public QITipText(@NonNull Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.layout_tip_text, this);
  }

  public void setListener(TipListener listener) {

  }

  public interface TipListener {

  }
}
