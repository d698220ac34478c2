/*
 * Plain view holder around the item view; the adapter argument is not stored.
 */
package pose;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class PoseViewHolder extends RecyclerView.ViewHolder {
    PoseViewHolder(PoseAdapter poseAdapter, View itemView) {
        super(itemView);
    }
}
