/*
 * Wraps a selector card as a RecyclerView item view and keeps it typed, so adapters can call bind
 * and recycle without casting.
 */
package com.uc.lamy.selector.card;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CardViewHolder extends RecyclerView.ViewHolder {
    @NonNull
    public final BaseSelectorCard card;

    public CardViewHolder(@NonNull BaseSelectorCard card) {
        super(card);
        this.card = card;
    }
}
