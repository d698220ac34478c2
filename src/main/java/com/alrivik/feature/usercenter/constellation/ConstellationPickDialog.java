/*
 * Dialog for picking a constellation from a three-column grid of the twelve entries in Const, with
 * Yes and No buttons. At construction the highlight goes to the name saved under
 * constellation_name, or to today's constellation when nothing is saved; the index in
 * constellationNames works as the grid position because both lists share one order. Taps go
 * through ConstellationItemClickListener, which records selectedData and moves the highlight. Yes
 * passes selectedData to the listener, and both buttons log a stat event.
 */
package com.alrivik.feature.usercenter.constellation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.mianpage.AccountSafeStats;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import app.sysinfo.DimenUtil;
import app.prefs2.SharedPrefs;

public class ConstellationPickDialog extends BaseProDialog implements DialogClickListener {

    private GridView gridView;
    private TextView titleView;
    private ConstellationGridAdapter gridAdapter;
    private ConstellationPickListener listener;

    /**
     * Set only by a grid tap, since the initial highlight does not fill it; pressing Yes without
     * tapping passes null to the listener.
     */
    private Map<String, String> selectedData;
    /**
     * Read once, in the constructor; an empty string means no name was saved.
     */
    private String initialName;

    public interface ConstellationPickListener {
        void onConstellationSelected(Map<String, String> selectedData);
    }

    public ConstellationPickDialog(Context context, ConstellationPickListener listener) {
        super(context);
        this.listener = listener;
        this.initialName = SharedPrefs.getString2("constellation_name", "");
        // The dialog handles its own button clicks in onDialogClick.
        super.setOnClickListener(this);
        super.setCancelable(true);
        super.setCanceledOnTouchOutside(true);

        {
            titleView = new TextView(getContext());
            titleView.getPaint().setFakeBoldText(true);
            titleView.setGravity(Gravity.LEFT);
            titleView.setText(ResourceUtil.getString(R.string.constellation_dialog_title));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSizePx(getContext(), 20));
            int padding = DimenUtil.dpToPx(30);
            titleView.setPadding(padding, padding, 0, 0);
            titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            this.addNewRow().addView(titleView);
        }

        {
            gridView = new GridView(getContext());
            gridView.setNumColumns(3);
            gridView.setPadding(DimenUtil.dpToPx(30), DimenUtil.dpToPx(20), DimenUtil.dpToPx(30), 0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setHorizontalSpacing(DimenUtil.dpToPx(20));
            gridView.setVerticalSpacing(DimenUtil.dpToPx(20));
            gridAdapter = new ConstellationGridAdapter();
            gridAdapter.setItems(Const.constellations);
            gridView.setAdapter(gridAdapter);

            String initialConstellation = initialName;
            // A saved name that is not in the list gives -1, and no cell is highlighted.
            int index = ConstellationData.constellationNames.indexOf(TextUtils.isEmpty(initialConstellation) ? ConstellationData.getCurrentConstellation().get("constellation_name") : initialConstellation);
            if (index != -1) {
                gridAdapter.setSelectedPosition(index);
            }
            gridView.setOnItemClickListener(new ConstellationItemClickListener(this));

            this.addNewRow().addView(gridView);
        }
        this.addNewRow().addYesNoButton();
    }

    /**
     * Static accessors with package access that let ConstellationItemClickListener reach the
     * private fields.
     */
    static ConstellationGridAdapter getGridAdapter(ConstellationPickDialog sThis) {
        return sThis.gridAdapter;
    }

    static void setSelectedData(ConstellationPickDialog sThis, Map map) {
        sThis.selectedData = map;
    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "quark_user_center");
        // A button other than Yes or No logs only ev_ct.
        if (which == ProDialog4.ID_BUTTON_YES) {
            if (listener != null) {
                listener.onConstellationSelected(selectedData);
            }
            map.put("change_constellation", "yes");
        } else if (which == ProDialog4.ID_BUTTON_NO) {
            map.put("change_constellation", "no");
        }
        StatAgent.trackEventWithMap(AccountSafeStats.constellationClickStat, map);
        return false;
    }

}
