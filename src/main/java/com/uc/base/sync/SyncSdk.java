/*
 * Process-wide entry to the native sync library. It is a lazily created singleton that starts the
 * library once, hands out one cached client per key, and builds the server URL and query each
 * native client uses. Work that needs the library goes through runWhenLoaded, which queues it
 * until init's engine callback marks the state LOADED and drains the queue; after that, tasks are
 * posted to the engine's init thread. Load state, the pending queue, the client map and the engine
 * hand-off are guarded by lock, and the USyncJni callbacks read the settings that init stores.
 */
package com.uc.base.sync;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetLibraryInfo;
import com.uc.base.sync.SyncServerProvider.EnvType;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.account.AccountManager;

import account.AccountInfo;
import hostconfig.HostConfig;
import settings.SettingsManager;
import synchost.AppSyncInfo;
import urlsign.UrlSigner;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SyncSdk implements USyncJni.SyncJniHost {
  /**
   * Native pointer from USyncJni.init; it stays 0 until init's engine callback has run.
   */
  private long nativeHandle;

  private final SyncServerProvider serverProvider;
  private String persistentDir;

  /**
   * The holder class delays building the singleton until the first getInstance call, and class
   * initialization makes that creation thread-safe.
   */
  static class SyncSdkHolder {
    static SyncSdk instance = new SyncSdk();
  }

  /**
   * Passes the instance's nativeHandle, which is still 0 before init's engine callback runs.
   */
  public static void logout(SyncSdk syncSdk) {
    USyncJni.nativeLogout(syncSdk.nativeHandle);
  }

  public static SyncSdk getInstance() {
    return SyncSdkHolder.instance;
  }

  interface ClientCreator {
    long create(SyncClient2 client);
  }

  /**
   * Returns the cached client for the key, or creates and caches a new one and schedules its
   * native creation through the creator. A later call with the same key gets the first client even
   * if it passes a different provider.
   */
  private SyncClient getOrCreateClient(String fp, SyncServerProvider provider, ClientCreator creator) {
    SyncClient2 client;
    synchronized (lock) {
      client = clients.get(fp);
      if (client != null) {
        return client;
      }
      client = new SyncClient2(provider);
      clients.put(fp, client);
    }

    // Runs outside the lock; only the first caller for a key gets here, so native creation is
    // scheduled once per key.
    Runnable task = new SyncRunnable(client, creator);
    runWhenLoaded(task);
    return client;
  }

  /**
   * Before LOADED the task joins pendingTasks, which init's engine callback runs; afterwards the
   * task is posted to the engine's init thread rather than run on the caller's thread.
   */
  public void runWhenLoaded(Runnable task) {
    synchronized (lock) {
      if (libraryState != LibraryState.LOADED) {
        pendingTasks.add(task);
        return;
      }
    }
    // engine is assigned under the lock before the state becomes LOADED, so it is non-null here.
    engine.getBuilder().postToInitThread(() -> task.run());
  }

  public String getVersion() {
    // libraryInfo is set by init's engine callback; before then a placeholder string is returned.
    return libraryInfo == null ? "<uninitialized>" : libraryInfo.getVersion();
  }

  public SyncClient getDefaultClient(String clientName) {
    return getOrCreateClient(clientName, serverProvider, (client) -> {
      long handle = USyncJni.nativeGetOrCreateClient(nativeHandle, client, client.getServerProvider(), clientName);
      return handle;
    });
  }

  public SyncClient getClient(String uri, SyncServerProvider provider) {
    return getOrCreateClient(uri, provider, (client) -> {
      long handle = USyncJni.nativeGetOrCreateClient(nativeHandle, client, client.getServerProvider(), uri);
      return handle;
    });
  }

  public SyncClient getPrototypeClient(String server, String client, String group, SyncServerProvider provider) {
    // The key joins the three names with colons, so s, c, g give s:c:g; it shares one client map
    // with the getDefaultClient and getClient keys.
    return getOrCreateClient(server + ":" + client + ":" + group, provider, (c) -> {
      long handle = USyncJni.nativeGetOrCreatePrototypeClient(nativeHandle, c, c.getServerProvider(),
          server, client, group);
      return handle;
    });
  }

  /** The provider of the SDK's own sync server (the one default clients use). */
  public SyncServerProvider getDefaultServerProvider() {
    return serverProvider;
  }

  public String getPersistentDir() {
    return persistentDir;
  }

  /**
   * Guards libraryState, pendingTasks, clients and the engine hand-off.
   */
  private final Object lock = new Object();

  /**
   * Set by init and cast to AppSyncInfo in buildServer; while null, buildServer, getUid2 and
   * isDevRelease treat the SDK as not initialized.
   */
  private SyncObserver host;
  private UnetEngine engine;
  private UnetLibraryInfo libraryInfo;
  /**
   * Chosen in init from a stored setting; buildServer uses it to pick the server.
   */
  private EnvType envType;

  /**
   * serverProvider reads this on each call, so init must set it before servers are built.
   */
  private boolean overseas;

  private enum LibraryState {
    UNLOAD,
    LOADING,
    LOADED
  }

  // Protected by lock
  private LibraryState libraryState = LibraryState.UNLOAD;

  // Protected by lock
  private List<Runnable> pendingTasks = new LinkedList<>();

  // Protected by lock
  private final Map<String, SyncClient2> clients = new HashMap<>();

  /**
   * Returns null before init. Otherwise the chosen server's own query is added to the URL, while
   * the session token, sign_wg, vcode and signed parameters form a separate map that
   * USyncClientJni flattens for native code.
   */
  public SyncServer buildServer(SyncServerProvider provider) {
    if (host == null) {
      return null;
    }

    SyncServer server = provider.getServer(envType);

    final Uri.Builder uriBuilder = Uri.parse(server.getUrl()).buildUpon();
    if (server.getQuery() != null) {
      for (Map.Entry<String, String> kv : server.getQuery().entrySet()) {
        uriBuilder.appendQueryParameter(kv.getKey(), kv.getValue());
      }
    }

    final Map<String, String> query = new HashMap<>();
    query.put("", AccountManager.getInstance().isLoggedIn() ? AccountManager.getInstance().getSessionToken() : null);
    query.put("sign_wg", ((AppSyncInfo) host).getSignWg());
    query.put("vcode", ((AppSyncInfo) host).getVcode());
    // Each piece of the signed string is split at its first '=', so a=b=c gives key a and value
    // b=c. Pieces without '=' are skipped, and pieces with an empty key are not added. For
    // k1=v1&k2=v2, uc_param_str becomes k1k2.
    String signStr = UrlSigner.sign("", true, false);
    if (!TextUtils.isEmpty(signStr)) {
      // Each "key=value" pair becomes a query entry; the keys are also collected into uc_param_str
      StringBuilder uc_param_str = new StringBuilder();
      for (String s : signStr.split("&")) {
        // A failure on one piece is swallowed so the remaining pieces are still processed.
        try {
          int pos = s.indexOf("=");
          if (pos != -1) {
            String key = s.substring(0, pos);
            String value = s.substring(pos + 1);
            if (!TextUtils.isEmpty(key)) {
              query.put(key, value);
            }
            uc_param_str.append(key);
          }
        } catch (Throwable throwable) {
          // ignore exception
        }
      }
      if (uc_param_str.length() > 0) {
        query.put("uc_param_str", uc_param_str.toString());
      }
    }

    return new SyncServer() {
      @Override
      public String getUrl() {
        return uriBuilder.toString();
      }

      @Override
      public Map<String, String> getQuery() {
        return query;
      }
    };
  }

  /**
   * Returns null before init, when logged out, or when the uid does not parse as a long;
   * Long.parseLong(null) also throws NumberFormatException, which covers the no-account case. The
   * live account info is preferred, with the local copy as fallback.
   */
  public Long getUid2() {
    if (host == null) {
      return null;
    }

    try {
      String uid = null;
      if (AccountManager.getInstance().isLoggedIn()) {
        AccountInfo account = AccountManager.getInstance().getAccountInfo();
        if (account == null) {
          account = AccountManager.getInstance().getLocalAccountInfo();
        }
        if (account != null) {
          uid = account.getUid();
        }
      }
      return Long.parseLong(uid);
    } catch (NumberFormatException unused) {
      return null;
    }
  }

  /**
   * Only the first call proceeds: the state moves from UNLOAD to LOADING under the lock, and any
   * later call logs and returns.
   */
  public void init(Context context, SyncObserver observer) {
    synchronized (lock) {
      if (libraryState != LibraryState.UNLOAD) {
        Log.e("SyncSdk", "init more than once");
        return;
      }

      libraryState = LibraryState.LOADING;
    }

    host = observer;

    // A setting of 1 selects PRE_RELEASE, 2 selects TEST, and any other value selects RELEASE.
    int env = SettingsManager.get().getInt("setting_cloud_dalvetec_env", 0);
    envType = env == 1 ? EnvType.PRE_RELEASE : env == 2 ? EnvType.TEST : EnvType.RELEASE;
    overseas = HostConfig.isHostSwitchOn();

    // Only TEST gets its own subdirectory; PRE_RELEASE shares release's, and both sit under the
    // app-private usync directory.
    String envName = EnvType.TEST.equals(envType) ? "test" : "release";
    persistentDir = new File(context.getDir("usync", Context.MODE_PRIVATE), envName).getAbsolutePath();

    UnetEngineFactory.getInstance().callAfterInit((engine) -> {
      // Native code is started and nativeHandle is set before the state becomes LOADED, so queued
      // tasks see a valid handle.
      SyncSdk.this.nativeHandle = USyncJni.init(SyncSdk.this);
      SyncSdk.this.libraryInfo = engine.getBuilder().getLibraryInfo();
      List<Runnable> tasks;
      synchronized (lock) {
        SyncSdk.this.engine = engine;
        libraryState = LibraryState.LOADED;
        // The queue is swapped out under the lock and run outside it on the callback's thread, so
        // no task holds the lock while it runs.
        tasks = pendingTasks;
        pendingTasks = new LinkedList<>();
      }
      for (Runnable task: tasks) {
        task.run();
      }
    });
  }

  public boolean isDevRelease() {
    // True only after init, and only when the release config marks a dev build.
    if (SyncSdk.this.host != null && ReleaseConfig.isDevRelease()) {
      return true;
    }

    return false;
  }

  private SyncSdk() {
    // URLs are chosen on each call from the overseas flag, so the provider reflects the value init
    // set; an unmatched environment falls back to the release URL.
    serverProvider = (env) -> {
      String urlTest = "http://sync.test-env.example/api/v1";
      String urlPre = overseas ? "https://pre-sync.alpha.example/api/v1" : "https://pre-sync.beta.example/api/v1";
      String urlRelease = overseas ? "https://sync.alpha.example/api/v1" : "https://sync.beta.example/api/v1";
      switch (env) {
        case RELEASE: {
          final String url = urlRelease;
          return new DefaultSyncServer(SyncSdk.this, url);
        }
        case TEST: {
          final String url = urlTest;
          return new DefaultSyncServer(SyncSdk.this, url);
        }
        case PRE_RELEASE: {
          final String url = urlPre;
          return new DefaultSyncServer(SyncSdk.this, url);
        }
      }
      final String url = urlRelease;
      return new DefaultSyncServer(SyncSdk.this, url);
    };
  }
}
