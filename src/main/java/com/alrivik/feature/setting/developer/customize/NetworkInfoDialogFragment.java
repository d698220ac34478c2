/*
 * Debug dialog that shows live network state. onCreateDialog inflates the layout, keeps three
 * TextViews, registers a change listener on Network and paints the current state once. Every
 * update, whether initial or from the listener, goes through updateNetworkInfo, which posts the
 * view changes via ThreadManager. onDestroy clears the Network listener so later changes no longer
 * reach this fragment's views.
 */
package com.alrivik.feature.setting.developer.customize;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bririlin.browser.R;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.thread.ThreadManager;

public class NetworkInfoDialogFragment extends DialogFragment {
    public static final int DEFAULT_CODE = 0;
    /**
     * These views stay null until onCreateDialog runs, and updateNetworkInfo writes to them, so
     * updates must not run before the dialog is created.
     */
    private TextView detailedTypeView;
    private TextView connectionStatusView;
    private TextView networkTypeView;

    public static void updateNetworkInfo(NetworkInfoDialogFragment fragment, Network.NetworkInfo info) {
        // The view changes are posted through ThreadManager rather than applied inside this call,
        // so callers such as the network listener never touch the views directly.
        ThreadManager.post(2, () -> {
            // A null info leaves all three views exactly as they were inflated.
            if (info != null) {
                // Connected shows green status text and disconnected shows red; the two type lines
                // are rewritten in both cases.
                if (info.connected) {
                    fragment.connectionStatusView.setText("已连接");
                    fragment.connectionStatusView.setTextColor(fragment.getResources().getColor(android.R.color.holo_green_dark));
                } else {
                    fragment.connectionStatusView.setText("已断开");
                    fragment.connectionStatusView.setTextColor(fragment.getResources().getColor(android.R.color.holo_red_dark));
                }
                fragment.networkTypeView.setText(String.format("网络类型: %s", info.networkType));
                fragment.detailedTypeView.setText(String.format("详细类型: %s", info.detailedType));
            }
        });
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.debug_dialog_network_info, null);
        connectionStatusView = view.findViewById(R.id.tv_connection_status);
        networkTypeView = view.findViewById(R.id.tv_network_type);
        detailedTypeView = view.findViewById(R.id.tv_detailed_type);
        TextView tvAccessPoint = view.findViewById(R.id.tv_access_point);
        builder.setView(view)
                .setTitle("实时网络状态")
                .setPositiveButton("关闭", new DismissDialogClickListener());
        // The lambda holds this fragment, so Network keeps a reference to it until onDestroy
        // replaces the listener.
        Network.setNetworkChangeListener(networkInfo -> updateNetworkInfo(NetworkInfoDialogFragment.this, networkInfo));
        // Paints the current state at once instead of waiting for the first change event.
        updateNetworkInfo(this, Network.getNetworkInfo());
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null detaches the callback registered in onCreateDialog, so it stops posting
        // updates to this fragment's views.
        Network.setNetworkChangeListener(null);
    }
}
