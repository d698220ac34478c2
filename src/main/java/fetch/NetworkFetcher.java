/*
 * Loads an animation composition for one URL, trying a disk cache before the network. `fromUrl`
 * wraps a fetcher in a LottieTask through FetchCallable, whose `call` runs `loadResult`.
 * `loadResult` parses a cached zip or json stream when one exists and returns it if parsing gives
 * a composition; otherwise `fetchRemote` downloads the body into a temp file, parses it, and
 * commits the file to the cache only on success. IO failures come back inside a LottieResult
 * instead of being thrown.
 */
package fetch;

import android.content.Context;

import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.network.FileExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipInputStream;

/**
 * Fetches the json or zip file from the network :)
 */
public class NetworkFetcher {

  /**
   * The application context is kept, so a fetcher held by a background task does not keep an
   * Activity alive.
   */
  private final Context context;
  private final String url;
  /**
   * The cache is created per URL, so loads and commits use the entry for this URL.
   */
  private final NetworkCache cache;

  /**
   * Private, so instances come only from `fromUrl`.
   */
  private NetworkFetcher(Context context, String url) {
    this.context = context.getApplicationContext();
    this.url = url;
    cache = new NetworkCache(this.context, url);
  }

  /**
   * No loading happens on the caller's thread; the work runs when the LottieTask executes the
   * callable.
   */
  public static LottieTask<LottieComposition> fromUrl(Context context, String url) {
    NetworkFetcher fetcher = new NetworkFetcher(context, url);
    return new LottieTask<>(new FetchCallable(fetcher));
  }

  @WorkerThread
  private LottieResult fetchRemote() throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setRequestMethod("GET");
    connection.connect();
    // Any status other than 200, including 304, counts as a failure; the error body is joined line
    // by line into the exception message.
    if (connection.getErrorStream() != null || connection.getResponseCode() != 200) {
      BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
      StringBuilder error = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        error.append(line).append('\n');
      }
      return new LottieResult<>(new IllegalArgumentException("Unable to fetch " + url + ". Failed with " + connection.getResponseCode() + "\n" + error));
    }

    String contentType = connection.getContentType();
    LottieResult<LottieComposition> result;
    FileExtension extension;
    File file;
    // Only an exact "application/zip" selects zip; every other value, such as "application/zip;
    // charset=binary" or "text/plain", is parsed as json.
    switch (contentType) {
      case "application/zip":
        extension = FileExtension.ZIP;
        // The body is written to a temp file first and parsed from that file.
        file = cache.writeTempFile(connection.getInputStream(), extension);
        result = LottieCompositionFactory.fromZipStreamSync(new ZipInputStream(new FileInputStream(file)), url);
        break;
      case "application/json":
      default:
        extension = FileExtension.JSON;
        file = cache.writeTempFile(connection.getInputStream(), extension);
        result = LottieCompositionFactory.fromJsonInputStreamSync(new FileInputStream(new File(file.getAbsolutePath())), url);
    }

    // A failed parse leaves the temp file uncommitted, so a later load does not read bad data from
    // the cache.
    if (result.getValue() != null) {
      cache.commitTempFile(extension);
    }

    return result;
  }

  @WorkerThread
  public LottieResult<LottieComposition> loadResult() {
    // Null means a cache miss, which goes straight to the network.
    Pair<FileExtension, InputStream> cacheResult = cache.load();
    if (cacheResult != null) {
      LottieComposition composition = null;
      FileExtension extension = cacheResult.first;
      InputStream inputStream = cacheResult.second;
      LottieResult<LottieComposition> result;
      if (extension == FileExtension.ZIP) {
        result = LottieCompositionFactory.fromZipStreamSync(new ZipInputStream(inputStream), url);
      } else {
        result = LottieCompositionFactory.fromJsonInputStreamSync(inputStream, url);
      }
      // A cached copy that fails to parse falls through to a network fetch rather than returning
      // an error.
      if (result.getValue() != null) {
        composition = result.getValue();
      }
      if (composition != null) {
        return new LottieResult<>(composition);
      }
    }

    try {
      return fetchRemote();
    } catch (IOException e) {
      return new LottieResult<>(e);
    }
  }
}
