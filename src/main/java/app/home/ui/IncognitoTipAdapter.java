/*
 * Asset list adapter that supplies exactly one row, an IncognitoTipView as wide as its parent with
 * wrapped height. Every position reports view type 2, and createViewHolder builds the tip view
 * only for that type.
 */
package app.home.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.meltabex.homepage.view.main.asset.AssetAdapterListener;
import com.meltabex.homepage.view.main.asset.AssetRecyclerAdapter;
import com.meltabex.homepage.view.main.incognito.IncognitoTipView;

import java.util.List;

public class IncognitoTipAdapter implements AssetRecyclerAdapter {
    private static final int ITEM_INCOGNITO_TIP = 2;

    private IncognitoTipView incognitoTip;

    @Override
    public RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_INCOGNITO_TIP) {
            // Each call replaces the stored reference, so the field holds the most recently
            // created tip view.
            incognitoTip = new IncognitoTipView(parent.getContext());
            incognitoTip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new IncognitoTipHolder(incognitoTip);
        }
        // Any other view type gets null; this adapter never reports one itself.
        return null;
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void setAdapterListener(@Nullable AssetAdapterListener listener) {

    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_INCOGNITO_TIP;
    }

    private static class IncognitoTipHolder extends RecyclerView.ViewHolder {
        public IncognitoTipHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
