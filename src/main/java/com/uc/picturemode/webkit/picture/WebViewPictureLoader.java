/*
 * Collects the pictures of a web page for a picture viewer and feeds their data to it. Pictures
 * come either from image events the page reports to a listener registered in start, or from a JSON
 * list of image URLs that is parsed and queued with staggered delays. Each registered picture gets
 * a per-URL data loader, kept in dataLoaders, which later requests, dispatches and saves its
 * bytes. A handler on the main looper scrolls the page step by step so more pictures appear.
 * saveAllPictures walks a copy of the data loaders one at a time through asynchronous callbacks,
 * guarded by a saving flag and a 60 second timeout.
 */
package com.uc.picturemode.webkit.picture;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import app.picmode.PictureModeConfig;

import com.uc.picturemode.PicturePictureViewerListener;
import com.uc.picturemode.pictureviewer.interfaces.PictureDataDispatcher;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.webkit.PictureViewBridge;
import com.uc.picturemode.webkit.PictureViewManager;
import com.uc.webview.internal.interfaces.IImageInfoListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPictureLoader extends WebPictureInfoLoader
{
  /**
   * Data source bound to one picture URL. findDataLoader matches incoming data to this object by
   * exact string equality on that URL.
   */
  class WebViewPictureDataLoader extends PictureDataDispatcher
  {
    private PictureViewManager viewManager;
    private String url;

    public WebViewPictureDataLoader(PictureViewManager viewManager, String url)
    {
      this.viewManager = viewManager;
      this.url = url;
    }

    public String getUrl()
    {
      return this.url;
    }

    @Override
    public void load(String pictureUrl, int width, int height)
    {
      if ((pictureUrl != null) && (this.viewManager != null))
      {
        WebViewPictureLoader loader = WebViewPictureLoader.this;
        // In plain page mode, with neither optimization nor a loaded list, the picture is
        // requested through the view manager. Otherwise it goes through the bridge with a callback
        // that checks the image type before dispatching.
        if ((!WebViewPictureLoader.isOptimizationEnabled(loader)) && (!WebViewPictureLoader.isListLoaded(loader)))
          this.viewManager.requestPictureByUrl(pictureUrl);
        else
          WebViewPictureLoader.requestImageWithCallback(loader, pictureUrl, true);
      }
    }

    /**
     * Fetches the image bytes through the bridge and hands them to the save helper, which reports
     * through resultCallback. A missing view manager, URL, file name or path, or a missing bridge,
     * reports a failure bundle at once instead.
     */
    public void saveImage(String path, String fileName, String imageUrl, boolean transcode, ValueCallback<Bundle> resultCallback)
    {
      if ((this.viewManager != null) && (imageUrl != null) && (fileName != null) && (path != null))
      {
        ValueCallback<byte[]> dataCallback = new ValueCallback<byte []>()
        {
          @Override
          public void onReceiveValue(byte[] data)
          {
            WebViewPictureSaveHelper.saveImageAsync(path, fileName, imageUrl, transcode, resultCallback, data);
          }
        };
        PictureViewBridge bridge = this.viewManager.getBridge();
        if (bridge != null)
        {
          // The immediate flag is false here, while load passes true through
          // requestImageWithCallback.
          bridge.requestPictureByUrl(imageUrl, false, WebPictureInfoLoader.ResourceType.IMAGE.ordinal(), dataCallback);
        }
        else if (resultCallback != null)
        {
          resultCallback.onReceiveValue(WebViewPictureSaveHelper.buildResultBundle(false, imageUrl, ""));
        }
      }
      else if (resultCallback != null)
      {
        resultCallback.onReceiveValue(WebViewPictureSaveHelper.buildResultBundle(false, imageUrl, ""));
      }
    }

    @Override
    public void startLoad(@NonNull PictureDataDispatcher.LoadRequest request)
    {
      // Request fields are passed by position: pageUrl as the path, title as the file name,
      // referrer as the image URL and useCache as the transcode flag.
      saveImage(request.pageUrl, request.title, request.referrer, request.useCache, request.callback);
    }
  }

  /**
   * Turns image events reported by the page into the loader's notifications. A loadState of 1 maps
   * to SUCCESS and any other value maps to UNLOAD.
   */
  private class ImageEventListener
    implements IImageInfoListener
  {
    private ImageEventListener()
    {
    }

    @Override
    public void onFocusImageUpdated(String url)
    {
      // notifyPictureSwitched passes on only the first such event, so later focus changes are
      // ignored.
      WebViewPictureLoader.this.notifyPictureSwitched(new PictureInfo(url, null, PictureInfo.LoadStatus.SUCCESS, 0, 0, 0));
    }

    @Override
    public void onImageAdded(String url, String prevUrl, int loadState, int width, int height)
    {
      PictureInfo.LoadStatus loadStatus = loadState == 1 ? PictureInfo.LoadStatus.SUCCESS : PictureInfo.LoadStatus.UNLOAD;
      PictureInfo pictureInfo = new PictureInfo(url, prevUrl, loadStatus, width, height, 0);
      WebViewPictureLoader loader = WebViewPictureLoader.this;
      pictureInfo.setPageUrl(WebViewPictureLoader.getPageUrl(loader));
      // Going through notifyPictureLoaded gives every added image its own data loader.
      loader.notifyPictureLoaded(pictureInfo);
    }

    @Override
    public void onImageDeleted(String url)
    {
      // A deleted image is reported as a failure, which also removes its data loader.
      WebViewPictureLoader.this.notifyPictureFailed(new PictureInfo(url, null, PictureInfo.LoadStatus.SUCCESS, 0, 0, 0));
    }

    @Override
    public void onImageUpdated(String url, int loadState)
    {
      PictureInfo.LoadStatus loadStatus = loadState == 1 ? PictureInfo.LoadStatus.SUCCESS : PictureInfo.LoadStatus.UNLOAD;
      // notifyPictureShown may start loading this picture's data through its data loader.
      WebViewPictureLoader.this.notifyPictureShown(new PictureInfo(url, null, loadStatus, 0, 0, 0));
    }
  }

  /**
   * Receives picture data pushed by the viewer and dispatches it, marked valid, to the data loader
   * registered under the same URL. Data for an unknown URL is dropped.
   */
  private class PictureViewerCallback
    implements PicturePictureViewerListener
  {
    private PictureViewerCallback()
    {
    }

    @Override
    public void onReportGuidablePictureCount(int count, String url)
    {
    }

    @Override
    public void onRequestPictureByUrl(byte[] data, String url, int length)
    {
      PictureDataDispatcher dispatcher = WebViewPictureLoader.callFindDataLoader(WebViewPictureLoader.this, url);
      if (dispatcher != null)
        dispatcher.dispatch(true, length, data, url);
    }

    @Override
    public void onShowRequestPicture(byte[] data, String url, long time, int length)
    {
      PictureDataDispatcher dispatcher = WebViewPictureLoader.callFindDataLoader(WebViewPictureLoader.this, url);
      if (dispatcher != null)
        dispatcher.dispatch(true, length, data, url);
    }
  }

  /**
   * Scrolls the page step by step so lazily loaded pictures get added,
   * until the bottom is reached or 30 steps were made.
   */
  private class PollHandler extends Handler
  {
    private boolean paused = false;
    private boolean processing = false;
    private int tickCount = 0;

    public PollHandler(Looper looper)
    {
      super(looper);
    }

    @Override
    public void handleMessage(Message message)
    {
      // Message 0 pages down with true, message 1 pages down with false, and message 2 is one
      // auto-scroll step.
      int what = message.what;
      WebViewPictureLoader loader = WebViewPictureLoader.this;
      if (what == 0)
      {
        this.processing = true;
        WebViewPictureLoader.getViewManager(loader).pageDown(true);
        this.processing = false;
      }
      else if (what == 1)
      {
        this.processing = true;
        WebViewPictureLoader.getViewManager(loader).pageDown(false);
        this.processing = false;
      }
      else if (what == 2)
      {
        this.processing = true;
        if ((WebViewPictureLoader.getViewManager(loader) != null) && (!this.paused) && (this.processing))
        {
          this.tickCount = (1 + this.tickCount);
          WebViewPictureLoader.getViewManager(loader).scrollBy2(0, 500);
          // Scrolling continues while the view bottom plus a 100 pixel margin stays within the
          // scaled content height and no more than 30 steps were made. For example, with scrollY
          // 1000, view height 800 and content 2000 at scale 1.0, 1000 + 800 + 100 = 1900 <= 2000,
          // so another step is posted 500 ms later.
          if ((WebViewPictureLoader.getViewManager(loader).getScrollY2() + WebViewPictureLoader.getViewManager(loader).getViewHeight() + 100 <= (int)Math.floor(WebViewPictureLoader.getViewManager(loader).getContentHeight() * WebViewPictureLoader.getViewManager(loader).getScale())) && (this.tickCount <= 30))
          {
            WebViewPictureLoader.getPollHandler(loader).sendEmptyMessageDelayed(2, 500L);
          }
          else
          {
            // Reaching the end or the step limit clears the counter and the pending step messages.
            reset();
          }
        }
        this.processing = false;
      }
    }

    /**
     * Reloads the page through the bridge and sets paused. The next step message then does nothing
     * and posts no further step until resume.
     */
    public void pause()
    {
      WebViewPictureLoader loader = WebViewPictureLoader.this;
      if ((WebViewPictureLoader.getViewManager(loader) != null) && (WebViewPictureLoader.getViewManager(loader).getBridge() != null))
        WebViewPictureLoader.getViewManager(loader).getBridge().reload();
      this.paused = true;
    }

    /**
     * Removes pending messages 0 and 2 and zeroes the counter, but does nothing once the view
     * manager is gone.
     */
    public void reset()
    {
      if (WebViewPictureLoader.getViewManager(WebViewPictureLoader.this) == null)
        return;
      this.processing = false;
      this.tickCount = 0;
      removeMessages(2);
      removeMessages(0);
    }

    public void resume()
    {
      this.paused = false;
      // The tick count is not cleared here, so a resumed run keeps counting toward the same 30
      // step limit unless reset ran in between.
      WebViewPictureLoader.getPollHandler(WebViewPictureLoader.this).sendEmptyMessage(2);
    }
  }

  private PollHandler pollHandler;
  private ImageEventListener imageEventListener;
  /**
   * Holds one data loader per registered picture, in the order notifyPictureLoaded received them.
   * A save run uses a copy in that order.
   */
  private ArrayList<WebViewPictureDataLoader> dataLoaders = null;
  /**
   * The minimum pixel and CSS sizes are passed to requestImageInfo in start to filter the reported
   * images.
   */
  private int minWidth = 0;
  private int minHeight = 0;
  private int minCssWidth = 0;
  private int minCssHeight = 0;
  /**
   * Set by the first switch notification, and nothing in this class clears it.
   */
  private boolean focusNotified = false;
  private PicturePictureViewerListener viewerListener = null;
  private String title = "";
  /**
   * True while a save run is in progress. saveAllPictures then refuses to start another and
   * reports 0.
   */
  private boolean saving = false;
  /**
   * Set once loadPictureList receives non-null JSON. Together with optimizationEnabled it chooses
   * the request path in load and the title source.
   */
  private boolean listLoaded = false;
  private boolean autoScrollEnabled = true;
  // Clears the saving flag when a save run does not finish in time.
  Runnable saveTimeout = new Runnable()
  {
    @Override
    public void run()
    {
      WebViewPictureLoader.setSaving(WebViewPictureLoader.this, false);
    }
  };
  private PictureViewManager viewManager;
  private boolean hasPageInfo;
  // Whether switching to this loader's tab is animated (set by WebViewPictureViewer on creation).
  private boolean tabSwitchAnimated;
  // Number of picture tabs this loader holds; WebViewPictureViewer reads it for its stats.
  private int tabCount;
  /**
   * Read from config during construction when page info is given, and cleared when the requested
   * picture list turns out empty.
   */
  private boolean optimizationEnabled;
  private String pageUrl;

  public WebViewPictureLoader(PictureViewManager viewManager, PictureInfo info, int minWidth, int minHeight)
  {
    this.viewManager = viewManager;
    this.hasPageInfo = false;
    if (info != null)
    {
      this.hasPageInfo = true;
      // With optimization on, the page href is fetched as an XHR resource and
      // WebViewPictureLoader$1 parses the response as a picture list. Otherwise the page itself is
      // loaded and its href becomes pageUrl.
      if (this.optimizationEnabled = PictureModeConfig.getInstance().isEnabled("u4xr_pic_opt_on"))
      {
        String href = info.getHref();
        PictureViewBridge bridge = this.viewManager.getBridge();
        if ((bridge != null) && (href != null) && (!href.isEmpty()))
        {
          bridge.requestPictureByUrl(href, true, WebPictureInfoLoader.ResourceType.XHR.ordinal(), new WebViewPictureLoader$1(this, href));
        }
      }
      else
      {
        this.viewManager.loadUrl(this.pageUrl = info.getHref());
      }
    }
    this.minCssWidth = 0;
    this.minCssHeight = 0;
    this.minWidth = minWidth;
    // A negative minimum means the configured pixel and CSS minimums are used. A zero or positive
    // one is kept as given, and its CSS minimum stays 0.
    if (minWidth < 0)
    {
      this.minWidth = PictureModeConfig.getInstance().getInt("u3xr_pic_min_w");
      this.minCssWidth = PictureModeConfig.getInstance().getInt("u3xr_pic_min_css_w");
    }
    this.minHeight = minHeight;
    if (minHeight < 0)
    {
      this.minHeight = PictureModeConfig.getInstance().getInt("u3xr_pic_min_h");
      this.minCssHeight = PictureModeConfig.getInstance().getInt("u3xr_pic_min_css_h");
    }
    this.dataLoaders = new ArrayList<>();
  }

  /**
   * These static helpers give the numbered callback classes access to private members.
   */
  static void callFinishSave(WebViewPictureLoader loader, ValueCallback callback, int savedCount)
  {
    loader.finishSave(callback, savedCount);
  }

  static WebViewPictureDataLoader callFindDataLoader(WebViewPictureLoader loader, String url)
  {
    return loader.findDataLoader(url);
  }

  // No delay for the first picture, then 200 ms up to the fourth, then 100 ms more per picture.
  static int getAddDelay(WebViewPictureLoader loader, int index)
  {
    int delay;
    if (index != 0)
    {
      delay = 200;
      if ((index != 1) && (index != 2) && (index != 3))
      {
        delay = 200 + (index - 3) * 100;
      }
    }
    else
    {
      delay = 0;
    }
    return delay;
  }

  static void addPictureDelayed(WebViewPictureLoader loader, PictureInfo info, int delay)
  {
    // new Handler() binds to the calling thread's looper, so this must run on a thread that has
    // one.
    new Handler().postDelayed(new WebViewPictureLoader$3(loader, info), delay);
  }

  static ArrayList callParsePictureList(WebViewPictureLoader loader, String json)
  {
    return loader.parsePictureList(json);
  }

  /**
   * Requests an image through the bridge without a callback, and does nothing when there is no
   * bridge.
   */
  static void requestImage(WebViewPictureLoader loader, String url, boolean immediate)
  {
    PictureViewBridge bridge = loader.viewManager.getBridge();
    if (bridge != null)
    {
      bridge.requestPictureByUrl(url, immediate, WebPictureInfoLoader.ResourceType.IMAGE.ordinal(), null);
    }
  }

  static void callSaveNext(WebViewPictureLoader loader, int index, String path, int lastIndex, int savedCount, ValueCallback callback, ArrayList loaders)
  {
    loader.saveNext(index, path, lastIndex, savedCount, callback, loaders);
  }

  /**
   * Ends a save run by reporting the count, clearing the saving flag and cancelling the timeout.
   * Every exit of saveNext ends here, including when the callback is null.
   */
  private void finishSave(ValueCallback<Integer> callback, int savedCount)
  {
    if (callback != null)
    {
      callback.onReceiveValue(savedCount);
    }
    this.saving = false;
    PictureViewManager manager = this.viewManager;
    if (manager != null)
    {
      manager.removeCallbacks(this.saveTimeout);
    }
  }

  /**
   * A linear search by exact URL. When the same URL was registered twice, the earliest loader
   * wins, and a null URL gives null.
   */
  private WebViewPictureDataLoader findDataLoader(String url)
  {
    if (url == null)
    {
      return null;
    }
    for (WebViewPictureDataLoader loader : this.dataLoaders)
    {
      String loaderUrl = loader.getUrl();
      if ((loaderUrl != null) && (url.equals(loaderUrl)))
      {
        return loader;
      }
    }
    return null;
  }

  /**
   * Expects an object with an images array and a title string. If either is missing, the result is
   * null and the images are discarded. A missing url sets pageUrl to empty rather than keeping the
   * old value. Each entry that getString rejects is skipped.
   */
  private ArrayList<String> parsePictureList(String json)
  {
    ArrayList<String> list = null;
    if (json == null)
    {
      return null;
    }
    JSONObject object;
    JSONArray images;
    try
    {
      object = new JSONObject(json);
      images = object.getJSONArray("images");
      this.title = object.getString("title");
    }
    catch (JSONException e)
    {
      return list;
    }
    try
    {
      this.pageUrl = object.getString("url");
    }
    catch (JSONException e)
    {
      this.pageUrl = "";
    }
    list = new ArrayList<>();
    for (int i = 0; i < images.length(); i++)
    {
      try
      {
        String image = images.getString(i);
        if (image != null)
        {
          list.add(image);
        }
      }
      catch (JSONException e)
      {
        // skip entries that are not strings
      }
    }
    return list;
  }

  /**
   * One step of a save run. It saves the loader at index and lets WebViewPictureLoader$5 call back
   * here with index + 1 and the updated count. Once index passes lastIndex, or when the callback
   * or list is null, the run ends through finishSave. For example, three loaders give lastIndex 2:
   * steps 0, 1 and 2 save, and index 3 finishes with the count.
   */
  private void saveNext(int index, String path, int lastIndex, int savedCount, ValueCallback<Integer> callback,
      ArrayList<WebViewPictureDataLoader> loaders)
  {
    if ((callback != null) && (loaders != null))
    {
      if ((index <= lastIndex) && (index <= loaders.size()))
      {
        WebViewPictureDataLoader loader = loaders.get(index);
        if (loader == null)
        {
          finishSave(callback, savedCount);
          return;
        }
        // The bundle passed to this callback decides whether the count rises before the next step.
        loader.saveImage(path, "", loader.getUrl(), true, new WebViewPictureLoader$5(this, index, lastIndex, callback, savedCount, path, loaders));
        return;
      }
      finishSave(callback, savedCount);
      return;
    }
    finishSave(callback, savedCount);
  }

  static boolean isListLoaded(WebViewPictureLoader loader)
  {
    return loader.listLoaded;
  }

  static boolean isOptimizationEnabled(WebViewPictureLoader loader)
  {
    return loader.optimizationEnabled;
  }

  static PictureViewManager getViewManager(WebViewPictureLoader loader)
  {
    return loader.viewManager;
  }

  static PollHandler getPollHandler(WebViewPictureLoader loader)
  {
    return loader.pollHandler;
  }

  static String getPageUrl(WebViewPictureLoader loader)
  {
    return loader.pageUrl;
  }

  @Override
  public String getPageUrl()
  {
    return this.pageUrl;
  }

  static void setSaving(WebViewPictureLoader loader, boolean saving)
  {
    loader.saving = saving;
  }

  static void setOptimizationEnabled(WebViewPictureLoader loader, boolean optimizationEnabled)
  {
    loader.optimizationEnabled = optimizationEnabled;
  }

  static void setPageUrl(WebViewPictureLoader loader, String pageUrl)
  {
    loader.pageUrl = pageUrl;
  }

  static void requestImageWithCallback(WebViewPictureLoader loader, String url, boolean immediate)
  {
    PictureViewBridge bridge = loader.viewManager.getBridge();
    if (bridge != null)
    {
      bridge.requestPictureByUrl(url, immediate, WebPictureInfoLoader.ResourceType.IMAGE.ordinal(), new WebViewPictureLoader$2(loader, url));
    }
  }

  public int getDataLoaderCount()
  {
    ArrayList<WebViewPictureDataLoader> loaders = this.dataLoaders;
    return loaders == null ? 0 : loaders.size();
  }

  public void setAutoScrollEnabled(boolean autoScrollEnabled)
  {
    this.autoScrollEnabled = autoScrollEnabled;
  }

  @Override
  public void release()
  {
  }

  /**
   * Every loaded picture gets a new data loader, even when its URL is already registered. The
   * loader is attached to the info before the base notification.
   */
  @Override
  public void notifyPictureLoaded(PictureInfo info)
  {
    if (info == null)
    {
      return;
    }
    WebViewPictureDataLoader loader = new WebViewPictureDataLoader(this.viewManager, info.getPictureUrl());
    info.setDataLoader(loader);
    this.dataLoaders.add(loader);
    super.notifyPictureLoaded(info);
  }

  @Override
  public void notifyPictureFailed(PictureInfo info)
  {
    if (info == null)
    {
      return;
    }
    String url = info.getPictureUrl();
    if (url == null)
    {
      return;
    }
    WebViewPictureDataLoader loader = findDataLoader(url);
    if (loader != null)
    {
      this.dataLoaders.remove(loader);
    }
    // The base notification runs even when no loader matched.
    super.notifyPictureFailed(info);
  }

  @Override
  public void notifyPictureSwitched(PictureInfo info)
  {
    if (this.focusNotified)
    {
      return;
    }
    this.focusNotified = true;
    super.notifyPictureSwitched(info);
  }

  @Override
  public void notifyPictureShown(PictureInfo info)
  {
    if (info == null)
    {
      return;
    }
    String url = info.getPictureUrl();
    if (url == null)
    {
      return;
    }
    info.setPageUrl(this.pageUrl);
    WebViewPictureDataLoader loader = findDataLoader(url);
    // Data is requested only when the picture's loader reports itself active, and the base
    // notification runs either way.
    if ((loader != null) && (loader.isActive()))
    {
      loader.load(url, -1, -1);
    }
    super.notifyPictureShown(info);
  }

  @Override
  public void saveAllPictures(String path, ValueCallback<Integer> callback)
  {
    // A running save, a missing view manager or a null path reports 0 directly and leaves a
    // running save untouched. An empty loader list ends through finishSave with 0.
    if ((this.viewManager != null) && (path != null) && (!this.saving))
    {
      ArrayList<WebViewPictureDataLoader> loaders = this.dataLoaders;
      if ((loaders != null) && (loaders.size() >= 1))
      {
        this.viewManager.removeCallbacks(this.saveTimeout);
        // After 60000 ms the timeout clears the saving flag in case the chain stopped without
        // reaching finishSave.
        this.viewManager.postDelayed(this.saveTimeout, 60000);
        this.saving = true;
        // Saving walks a copy, so pictures added or removed during the run do not shift the
        // indexes being visited.
        ArrayList<WebViewPictureDataLoader> list = (ArrayList<WebViewPictureDataLoader>) this.dataLoaders.clone();
        saveNext(0, path, list.size() - 1, 0, callback, list);
        return;
      }
      finishSave(callback, 0);
      return;
    }
    if (callback != null)
    {
      callback.onReceiveValue(0);
    }
  }

  /**
   * With page info from the constructor this returns true without calling super.start or
   * registering listeners. Pictures then come only from the page request made in the constructor.
   */
  @Override
  public boolean start()
  {
    if ((this.viewManager != null) && (!isStarted()))
    {
      if (this.hasPageInfo)
      {
        return true;
      }
      super.start();
      this.viewManager.getScrollY2();
      if (this.imageEventListener == null)
      {
        this.imageEventListener = new ImageEventListener();
      }
      // The image listener is first cleared with null and zero minimums, then registered with the
      // configured minimums.
      this.viewManager.requestImageInfo(null, 0, 0, 0, 0, true);
      this.viewManager.requestImageInfo(this.imageEventListener, this.minWidth, this.minHeight, this.minCssWidth, this.minCssHeight, true);
      PictureViewerCallback callback = new PictureViewerCallback();
      this.viewerListener = callback;
      this.viewManager.setPictureViewerListener(callback);
      // The first scroll step is sent 500 ms after start, and only when auto-scroll is enabled and
      // no handler exists yet.
      if ((this.autoScrollEnabled) && (this.pollHandler == null))
      {
        this.pollHandler = new PollHandler(Looper.getMainLooper());
        getPollHandler(this).sendEmptyMessageDelayed(2, 500L);
      }
      return true;
    }
    return false;
  }

  /**
   * Cancels pending scroll steps, drops the handler and unregisters the image listener before the
   * base stop. It returns false when not started.
   */
  @Override
  public boolean stop(boolean force)
  {
    if (!isStarted())
    {
      return false;
    }
    PollHandler handler = this.pollHandler;
    if (handler != null)
    {
      handler.reset();
      this.pollHandler = null;
    }
    this.imageEventListener = null;
    this.viewManager.requestImageInfo(null, 0, 0, 0, 0, true);
    return super.stop(force);
  }

  @Override
  public void resumeAutoScroll()
  {
    PollHandler handler = this.pollHandler;
    if (handler == null)
    {
      return;
    }
    handler.resume();
  }

  @Override
  public PicturePictureViewerListener getViewerListener()
  {
    return this.viewerListener;
  }

  @Override
  public String getTitle()
  {
    // The view manager's title is used in plain page mode or when no list title was parsed.
    // Otherwise the title from the parsed list is used.
    if (!this.optimizationEnabled && !this.listLoaded || this.title.isEmpty())
    {
      return this.viewManager.getTitle();
    }
    return this.title;
  }

  /**
   * Queues the pictures of a JSON list the same way WebViewPictureLoader$1 does, with entries
   * taking pageUrl as parsed from this JSON. listLoaded is set before parsing, so even JSON that
   * fails to parse switches load to the bridge path.
   */
  @Override
  public void loadPictureList(String json)
  {
    if (json == null)
    {
      return;
    }
    this.listLoaded = true;
    long currentTimeMillis = System.currentTimeMillis();
    ArrayList<String> list = parsePictureList(json);
    if (list != null)
    {
      String previousUrl = "";
      for (int i = 0; i < list.size(); i++)
      {
        if (i > 0)
        {
          previousUrl = list.get(i - 1);
        }
        PictureInfo info = new PictureInfo("", list.get(i), previousUrl, this.pageUrl);
        info.setFromPictureList(true);
        info.setCreateTime(currentTimeMillis);
        int delay;
        if (i != 0)
        {
          delay = 200;
          if ((i != 1) && (i != 2) && (i != 3))
          {
            delay = 200 + (i - 3) * 100;
          }
        }
        else
        {
          delay = 0;
        }
        // Each delayed task registers the picture and then requests its image.
        new Handler().postDelayed(new WebViewPictureLoader$3(this, info), delay);
      }
    }
  }

  @Override
  public void pauseAutoScroll()
  {
    PollHandler handler = this.pollHandler;
    if (handler == null)
    {
      return;
    }
    handler.pause();
  }

  public void setTabSwitchAnimated(boolean animated)
  {
    this.tabSwitchAnimated = animated;
  }

  public int getTabCount()
  {
    return this.tabCount;
  }
}
