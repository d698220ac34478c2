/*
 * Sends image reports from a page bridge on to at most two listeners, a primary and a secondary,
 * each with its own minimum image size. The dispatcher registers itself with the bridge once a
 * listener is set and removes itself when both slots are empty, and it clears its cache and focus
 * URL at each of those points. Each reported image is cached by URL. Additions reach only the
 * listeners whose width and height limits the image meets, while deletions and type updates go to
 * both. A newly set listener is replayed the cached images that pass its limits, and a secondary
 * one also gets the last focused URL.
 */
package com.uc.picturemode.webkit.picture;

import com.uc.picturemode.webkit.PictureViewBridge;
import com.uc.webview.internal.interfaces.IImageInfoListener;

import app.picmode.PictureModeConfig;

import java.util.ArrayList;

public class ImageInfoDispatcher implements IImageInfoListener
{
  /**
   * Cached state of one page image; a later report for the same url overwrites title, type and
   * size in place.
   */
  private class ImageRecord
  {
    public int type;
    public String url;
    public String title;
    public int width;
    public int height;

    public ImageRecord(String url, String title, int type, int width, int height)
    {
      this.url = url;
      this.title = title;
      this.type = type;
      this.width = width;
      this.height = height;
    }
  }

  /**
   * A listener with the smallest image width and height it is told about; an image passes only
   * when both sides are at least these.
   */
  private class ListenerEntry
  {
    public IImageInfoListener listener;
    public int minWidth;
    public int minHeight;

    public ListenerEntry(IImageInfoListener listener, int minWidth, int minHeight)
    {
      this.listener = listener;
      this.minWidth = minWidth;
      this.minHeight = minHeight;
    }
  }

  private PictureViewBridge webView;
  /**
   * Cache of reported images in arrival order; urls stay unique because onImageAdded updates an
   * existing entry instead of adding a second one.
   */
  private ArrayList<ImageRecord> imageRecords = null;
  private ListenerEntry primaryListener = null;
  private ListenerEntry secondaryListener = null;

  /**
   * URL of the last focus update whose image was cached; cleared when that image is deleted or the
   * cache is reset.
   */
  private String focusImageUrl = null;
  /**
   * True while this object is set as the bridge's listener, so that registering and removing each
   * happen once.
   */
  private boolean registered = false;

  public ImageInfoDispatcher(PictureViewBridge webView)
  {
    this.webView = webView;
    imageRecords = new ArrayList<ImageRecord>();
  }

  public void setListener(IImageInfoListener listener, int minImageWidth, int minImageHeight, int minViewWidthCss, int minViewHeightCss, boolean secondary)
  {
    if (secondary)
    {
      if (listener == null)
      {
        secondaryListener = null;
      }
      else
      {
        secondaryListener = new ListenerEntry(listener, minImageWidth, minImageHeight);
        // For example, with limits 100x100, a cached 120x80 image is skipped but stays cached.
        replayImages(secondaryListener, minImageWidth, minImageHeight);
        // Only the secondary slot gets the current focus replayed; the primary gets cached images
        // but no focus.
        String url = focusImageUrl;
        if (url != null)
          listener.onFocusImageUpdated(url);
      }
    }
    else if (listener == null)
    {
      primaryListener = null;
    }
    else
    {
      // primary: 替换并回放
      primaryListener = new ListenerEntry(listener, minImageWidth, minImageHeight);
      replayImages(primaryListener, minImageWidth, minImageHeight);
    }

    if (listener != null)
    {
      if ((!registered) && ((primaryListener != null) || (secondaryListener != null)))
      {
        registered = true;
        focusImageUrl = null;
        imageRecords.clear();

        // A negative view limit takes the configured default; these CSS limits are sent only on
        // this first registration, so later calls cannot change them.
        if (minViewWidthCss < 0)
          minViewWidthCss = PictureModeConfig.getInstance().getInt("u3xr_pic_min_css_w");
        if (minViewHeightCss < 0)
          minViewHeightCss = PictureModeConfig.getInstance().getInt("u3xr_pic_min_css_h");

        // The bridge gets 0 for both image limits, so it reports every image and each listener's
        // own limits are applied here.
        this.webView.setImageInfoListener(this, 0, 0, minViewWidthCss, minViewHeightCss);
      }
    }
    else
    {
      // Clearing one slot keeps the registration while the other slot is still set.
      if ((registered) && (primaryListener == null) && (secondaryListener == null))
      {
        focusImageUrl = null;
        imageRecords.clear();
        this.webView.removeImageInfoListener(this);
        registered = false;
      }
    }
  }

  @Override
  public void onFocusImageUpdated(String url)
  {
    // Focus on a url that was never added, or was deleted, is dropped and focusImageUrl is left
    // unchanged.
    ImageRecord record = findRecord(url);
    if (record == null)
      return;

    focusImageUrl = url;

    if (primaryListener != null)
    {
      if (primaryListener.listener != null)
      {
        primaryListener.listener.onFocusImageUpdated(url);
      }
    }

    if (secondaryListener != null)
    {
      if (secondaryListener.listener != null)
      {
        secondaryListener.listener.onFocusImageUpdated(url);
      }
    }
  }

  @Override
  public void onImageAdded(String url, String title, int type, int width, int height)
  {
    if (url == null)
      return;

    // A repeated url refreshes the cached fields but sends no second onImageAdded.
    ImageRecord record = findRecord(url);

    if (record != null)
    {
      record.title = title;
      record.type = type;
      record.width = width;
      record.height = height;
      return;
    }

    imageRecords.add(new ImageRecord(url, title, type, width, height));

    if (primaryListener != null)
    {
      // For limits 200x150, a 300x150 image is forwarded (200 <= 300, 150 <= 150) and a 300x149
      // image is not.
      if ((primaryListener.minWidth <= width) && (primaryListener.minHeight <= height))
      {
        if (primaryListener.listener != null)
        {
          primaryListener.listener.onImageAdded(url, title, type, width, height);
        }
      }
    }

    if (secondaryListener != null)
    {
      if ((secondaryListener.minWidth <= width) && (secondaryListener.minHeight <= height))
      {
        if (secondaryListener.listener != null)
        {
          secondaryListener.listener.onImageAdded(url, title, type, width, height);
        }
      }
    }
  }

  @Override
  public void onImageDeleted(String url)
  {
    if (url == null)
      return;

    // If the url is absent, idx ends equal to the size and nothing changes; otherwise the matched
    // record object is removed from the live list.
    ArrayList<ImageRecord> records = (ArrayList<ImageRecord>) imageRecords.clone();
    int idx = 0;

    for (ImageRecord record : records)
    {
      if (url.equals(record.url))
        break;

      idx++;
    }

    if (idx >= records.size())
      return;

    imageRecords.remove(records.get(idx));
    if (url.equals(focusImageUrl))
      focusImageUrl = null;

    // Deletion reaches both listeners without the size check, so a listener can hear of an image
    // it was never sent.
    notifyImageDeleted(primaryListener, url);
    notifyImageDeleted(secondaryListener, url);
  }

  @Override
  public void onImageUpdated(String url, int type)
  {
    if (url == null)
      return;

    // The copy is shallow, so setting type changes the cached record, and listeners that change
    // the cache from a callback do not disturb the loop.
    ArrayList<ImageRecord> records = (ArrayList<ImageRecord>) imageRecords.clone();

    for (ImageRecord record : records)
    {
      if (url.equals(record.url))
      {
        record.type = type;
        notifyImageUpdated(primaryListener, url, type);
        notifyImageUpdated(secondaryListener, url, type);
        break;
      }
    }
  }

  /**
   * Linear search by url over a copy; returns the shared record itself, so callers can edit it in
   * place.
   */
  private ImageRecord findRecord(String url)
  {
    if (url == null)
      return null;

    ArrayList<ImageRecord> copy = (ArrayList<ImageRecord>) this.imageRecords.clone();

    for (ImageRecord record : copy)
    {
      if ((record != null) && (url.equals(record.url)))
        return record;
    }

    return null;
  }

  /**
   * Sends onImageAdded for each qualifying cached image in cache order, looping over a copy so
   * listener callbacks cannot alter the iteration.
   */
  private void replayImages(ListenerEntry listener, int minImageWidth, int minImageHeight)
  {
    if (listener == null)
      return;

    ArrayList<ImageRecord> copy = (ArrayList<ImageRecord>) this.imageRecords.clone();

    for (ImageRecord record : copy)
    {
      int width = record.width;
      if (width < minImageWidth)
        continue;

      int height = record.height;
      if (height < minImageHeight)
        continue;

      String url = record.url;
      String title = record.title;
      int type = record.type;

      if (listener.listener != null)
        listener.listener.onImageAdded(url, title, type, width, height);
    }
  }

  /**
   * An empty slot, or an entry whose listener is null, is skipped.
   */
  private void notifyImageDeleted(ListenerEntry listener, String url)
  {
    if (listener == null)
      return;
    if (listener.listener == null)
      return;

    listener.listener.onImageDeleted(url);
  }

  private void notifyImageUpdated(ListenerEntry listener, String url, int type)
  {
    if (listener == null)
      return;
    if (listener.listener == null)
      return;

    listener.listener.onImageUpdated(url, type);
  }

  /** How many page images are cached (0 while no listener is registered). */
  public int getImageCount()
  {
    return imageRecords == null ? 0 : imageRecords.size();
  }
}
