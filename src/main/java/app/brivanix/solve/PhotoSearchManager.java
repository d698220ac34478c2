/*
 * Builds the photo search pipeline in RxJava and reports its outcome to TechStat as
 * client_photo_search. search runs on a background executor and chains the steps in order. It
 * parses the definition JSON into a SearchRequest and passes it through CacheLookupFunction, which
 * must emit a (SearchRequest, ImageSource) Pair for the casts that follow. It uploads a local file
 * first when an image URL is needed, then sends through the handler chosen from handlerType. One
 * stats map travels through every step and report, and one-slot long arrays hold the start times
 * that the loggers subtract from SystemClock.elapsedRealtime.
 */
package app.brivanix.solve;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.ImageSource;
import com.alrivik.brivanix.request.QuestionSolvedResponse;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.chunkupload.ChunkUploadTask;
import app.study.oss.UploadFacade;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import stat.TechStat;

public class PhotoSearchManager {
    /**
     * Static, so shared by every search in the process; recordFirstResult clears it after its
     * first report.
     */
    private static boolean firstRequest = true;

    public static ObservableSource searchWithHandler(HashMap hashMap, Pair search) {
        long[] start = new long[1];
        Observable mapper;

        Class<? extends ResponseHandler> type = ((SearchRequest) search.first).handlerType;
        String url = ((SearchRequest) search.first).url;
        // Chunked upload is chosen when ChunkUploadTask.shouldUseChunkUpload accepts the URL and
        // the image byte length; otherwise one multipart POST is sent.
        if (type == MultipartImageHandler.class) {
            BaseRequestHandler handler =
                ChunkUploadTask.shouldUseChunkUpload(
                    url,
                    ((ImageSource) search.second).data.length) ?
                    new MultiBlockHandler() :
                    new MultipartImageHandler();
            HashMap<String, String> hashMap2 = ((SearchRequest) search.first).extraHeaders;
            // Extra headers go into the handler before it runs; a null or empty map adds nothing.
            if (hashMap2 != null && hashMap2.size() > 0) {
                handler.headers.putAll(hashMap2);
            }
            mapper = startTimed(start, search).map(new
              CachedSolveMapper(handler));
        } else if (type == ImageUrlHandler.class) {
            BaseRequestHandler handler = new ImageUrlHandler();
            HashMap<String, String> hashMap2 = ((SearchRequest) search.first).extraHeaders;
            if (hashMap2 != null && hashMap2.size() > 0) {
                handler.headers.putAll(hashMap2);
            }
            mapper = startTimed(start, search).map(new
              SolveByKeyMapper(handler));
        } else if (type == RawJsonPostHandler.class) {
            BaseRequestHandler handler = new RawJsonPostHandler();
            HashMap<String, String> hashMap3 = ((SearchRequest) search.first).extraHeaders;
            if (hashMap3 != null && hashMap3.size() > 0) {
                handler.headers.putAll(hashMap3);
            }
            mapper = startTimed(start,
                search).map(new SolveByDataMapper(handler));
        } else {
            // Any other handler type, null included, fails with -80, which the error report below
            // records.
            mapper = Observable.error(new RxCustomException(-80, "invalid request input data"));
        }
        // Errors report success 0, the RxCustomException code or -104, and the current
        // firstRequest value, and still reach the subscriber. The 15-second timeout wraps
        // everything above it, so a timeout error is raised after this doOnError and is not
        // reported by it.
        return mapper.doOnError((Consumer<Throwable>) error -> {
            String code = error instanceof RxCustomException
              ? String.valueOf(((RxCustomException) error).getCode())
              : "-104";
            TechStat.reportWithExtras(
              "client_photo_search",
              SystemClock.elapsedRealtime() - start[0],
              hashMap,
              new String[] { "success", "0", "first", firstRequest ? "1" : "0", "errorCode", code });
        })
        .map(new StatRecordFunction(hashMap, start)).timeout(15L, TimeUnit.SECONDS);
    }

    /**
     * Copies the response's statMap, such as MultiBlockHandler's block stats, into the shared map
     * before reporting, so those stats go out with this event; success is 1 only for code 200.
     */
    public static Pair recordFirstResult(HashMap hashMap, long[] startTimes, Pair answer) {
        QuestionSolvedResponse questionSolvedResponse = (QuestionSolvedResponse) answer.first;
        HashMap<String, String> statMap = questionSolvedResponse.statMap;
        if (statMap != null) {
            hashMap.putAll(statMap);
        }
        long elapsedRealtime = SystemClock.elapsedRealtime() - startTimes[0];
        String[] params = new String[8];
        params[0] = "success";
        int code = questionSolvedResponse.code;
        params[1] = code == 200 ? "1" : "0";
        params[2] = "errorCode";
        params[3] = String.valueOf(code);
        params[4] = "first";
        params[5] = firstRequest ? "1" : "0";
        params[6] = "errorMessage";
        params[7] = questionSolvedResponse.errorMessage;
        TechStat.reportWithExtras("client_photo_search", elapsedRealtime, hashMap, params);
        // From here on every report carries first=0.
        firstRequest = false;
        return answer;
    }

    public static ObservableSource startCompress(long[] startTimes, SearchRequest source) {
        return startTimed(startTimes, source);
    }

    public static ObservableSource prepareUpload(HashMap stats, Pair imageInfo) {
        SearchRequest searchRequest = (SearchRequest) imageInfo.first;
        Observable result;
        // Only an ImageUrlHandler request without an image URL, as parsed for ausUpload, needs its
        // file uploaded first; every other request passes through unchanged.
        if (searchRequest.handlerType == ImageUrlHandler.class && TextUtils.isEmpty(searchRequest.imageUrl)) {
            String path = ((ImageSource) imageInfo.second).path;
            long[] startUpload = new long[1];
            // The error logger sits before the success logger, so a failed upload is reported once
            // and skips the success report.
            result = startTimed(startUpload, path).flatMap(UploadFacade::load).map(new
              UploadUrlFunction(imageInfo)).doOnError(new
              AusUploadErrorLogger(startUpload, stats)).map(new
              AusUploadSuccessLogger(startUpload, stats));
        } else {
            result = Observable.just(imageInfo);
        }
        return result;
    }

    private static <T> Observable<T> startTimed(long[] startTimes, T obj) {
        return Observable.just(obj).map(new StartTimeFunction(startTimes));
    }

    public static Observable<Pair<QuestionSolvedResponse, ImageSource>> search(
            @NonNull JSONObject jSONObject, @Nullable CacheItem cache,
            @Nullable HashMap<String, String> hashMap) {
        StudyLog.logInfo("StudyRequestHandler", "request photo search %s",
            jSONObject.toString());
        // A null map is replaced so that every stage has somewhere to write stats.
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        // hashMap is reassigned above, so the lambdas capture this final copy; both names refer to
        // the same map.
        final HashMap hashMap2 = hashMap;
        return Observable.just(jSONObject).subscribeOn(new ExecutorScheduler(
          ThreadManager.getBackgroundExecutor(),
          false)).flatMap(new JsonToRequestFunction(
              jSONObject,
            cache, hashMap)).flatMap(new CacheLookupFunction(
              hashMap)).flatMap(input -> prepareUpload(hashMap2, (Pair) input))
        .flatMap(input -> searchWithHandler(hashMap2, (Pair) input))
        .doOnError(new ErrorLogConsumer())
        .map(new StatAttachFunction(hashMap));
    }
}
