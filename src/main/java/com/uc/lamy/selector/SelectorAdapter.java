/*
 * Adapts a SelectorCallback source to a RecyclerView grid of selector cards, optionally reserving
 * position 0 as a header slot with no Image. getItem maps adapter positions to source indices, and
 * getItemViewType picks a card type from the item. CardFactory then builds a card for that type,
 * and each card shares one delegating card listener. Binding asks the registered listener, cast to
 * SelectorGridWidget.ItemClickHandler, for checkbox, selection and disabled state, so setListener
 * must be given such a handler before any item is bound.
 */
package com.uc.lamy.selector;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.Video;
import com.uc.lamy.selector.card.BaseSelectorCard;
import com.uc.lamy.selector.card.CardFactory;
import com.uc.lamy.selector.card.CardListener;
import com.uc.lamy.selector.card.CardViewHolder;

public class SelectorAdapter extends RecyclerView.Adapter {

  /**
   * Handed to every card built in onCreateViewHolder; setCardCallbackHolder sets what it points to
   * rather than replacing this object.
   */
  private final CardListener.DelegatingCardListener cardCallback;
  private           boolean                         hasHeader;
  @NonNull private final SelectorCallback source;
  private Listener listener;

  public SelectorAdapter(@NonNull SelectorCallback source,
                         boolean hasHeader) {
    cardCallback = new CardListener.DelegatingCardListener();
    this.hasHeader = hasHeader;
    this.source = source;
  }

  @Override
  public int getItemCount() {
    // The source is given hasHeader and decides the total; this adapter adds nothing for the
    // header slot itself.
    return source.count(hasHeader);
  }

  // 1: header slot, 2: image, 3: video
  @Override
  public int getItemViewType(int position) {
    final Image image = getItem(position);
    // Any null item maps to 1, whether header slot or a null from the source. Video is tested
    // before the fallback to 2 because every Video is also an Image.
    if (image == null) return 1;
    else if (image instanceof Video) return 3;
    else
      return 2;
  }

  public Image getItem(int position){
     final Image image;
     // With a header, position 0 has no image and later positions shift down by one, so adapter
     // position 5 reads source index 4.
     if (hasHeader) {
       if (position == 0) image = null;
       else image = source.getImage(position - 1);
     } else image = source.getImage(position);
    return image;
  }

  public void setCardCallbackHolder(CardListener callback) {
    cardCallback.setListener(callback);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void setHasHeader(boolean hasHeader) {
    if (this.hasHeader == hasHeader) return;
    this.hasHeader = hasHeader;
    // Every position is rebound, since each one's item shifts by one when the header is added or
    // removed.
    notifyItemRangeChanged(0, getItemCount());
  }

  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final CardViewHolder vh = (CardViewHolder) holder;
    final Image          t  =  getItem(position);

    boolean showDisable = false;
    BaseSelectorCard.CardState            state = new BaseSelectorCard.CardState();
    // Each cast needs listener to be a SelectorGridWidget.ItemClickHandler; any other type throws
    // ClassCastException here.
    state.showCheckBox = ((SelectorGridWidget.ItemClickHandler)listener).shouldShowCheckBox();
    // t is null for the header slot, so the handler receives null for that position.
    state.selected = ((SelectorGridWidget.ItemClickHandler)listener).isImageSelect(t);
    state.selectIndex = ((SelectorGridWidget.ItemClickHandler)listener).getImageSelectIndex(t);

    if (((SelectorGridWidget.ItemClickHandler)listener).shouldDisableCheckBox(t)) {
      showDisable = true;
    }

    state.showDisable = showDisable;
    vh.card.bind(position, t, state);
  }

  @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                       int viewType) {
    // viewType is the 1, 2 or 3 from getItemViewType.
    final BaseSelectorCard card = CardFactory.create(parent.getContext(), viewType, cardCallback);

    return new CardViewHolder(card);
  }

  @Override
  public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow((CardViewHolder)holder);
  }

  @Override public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    final CardViewHolder vh = (CardViewHolder) holder;
    super.onViewDetachedFromWindow(vh);
    // Every detach from the window calls recycle on the holder's card.
    vh.card.recycle();
  }

  public interface Listener {

  }
}
