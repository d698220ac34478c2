/*
 * Builds a horizontal row of three images decoded from raw byte resources, each followed by a
 * spacer of 30, 30 or 100 pixels, and pins the row to the frame's end edge.
 */
package com.uc.media.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import org.chromium.base.UCRawDataResources;

public final class HomePageView extends FrameLayout {
    public HomePageView(Context ctx) {
        super(ctx);
        LinearLayout layout = new LinearLayout(ctx);
        ImageView imageView = new ImageView(ctx);
        // One default Options instance serves all three decodes of the bytes returned by
        // UCRawDataResources.a for each id.
        BitmapFactory.Options o = new BitmapFactory.Options();
        byte[] bytes = UCRawDataResources.a(39756);
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o));
        // Every child has weight 17; images wrap their content, and spacers have a fixed width and
        // match the parent's height.
        layout.addView(imageView, new LinearLayout.LayoutParams(-2, -2, 17.0f));
        layout.addView(new Space(ctx), new LinearLayout.LayoutParams(30, -1, 17.0f));
        bytes = UCRawDataResources.a(39757);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
        imageView = new ImageView(ctx);
        imageView.setImageBitmap(bitmap);
        layout.addView(imageView, new LinearLayout.LayoutParams(-2, -2, 17.0f));
        layout.addView(new Space(ctx), new LinearLayout.LayoutParams(30, -1, 17.0f));
        bytes = UCRawDataResources.a(39758);
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
        imageView = new ImageView(ctx);
        imageView.setImageBitmap(bitmap);
        layout.addView(imageView, new LinearLayout.LayoutParams(-2, -2, 17.0f));
        layout.addView(new Space(ctx), new LinearLayout.LayoutParams(100, -1, 17.0f));
        // Gravity 8388613 is END, so the row sits on the right in left-to-right layouts.
        addView(layout, new FrameLayout.LayoutParams(-2, -2, 8388613));
    }
}
