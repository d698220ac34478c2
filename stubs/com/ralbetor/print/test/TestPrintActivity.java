// Stand-in for the label printer SDK's demo activity (its test module is not in the tree and no registry serves it):
// one screen with the demo's four buttons, wired to the print/demo click listeners that drive DeliPrinter.
package com.ralbetor.print.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import print.demo.DisconnectClickListener;
import print.demo.PrintClickListener;
import print.demo.SearchClickListener;
import print.demo.StopScanClickListener;

public class TestPrintActivity extends Activity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, "search", new SearchClickListener(this));
        addButton(layout, "stop scan", new StopScanClickListener());
        addButton(layout, "disconnect", new DisconnectClickListener());
        addButton(layout, "print", new PrintClickListener(this));
        setContentView(layout);
    }

    private void addButton(LinearLayout layout, String text, android.view.View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }
}
