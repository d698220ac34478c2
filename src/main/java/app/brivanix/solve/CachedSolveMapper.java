/*
 * Turns a (SearchRequest, ImageSource) pair into a (QuestionSolvedResponse, ImageSource) pair by
 * posting the cached image bytes to the request's signed URL, so later steps still see the image.
 */
package app.brivanix.solve;

import android.util.Pair;

import com.alrivik.brivanix.cache.ImageSource;
import com.alrivik.brivanix.request.QuestionSolvedResponse;

import urlsign.UrlSigner;

// Solves with the cached image bytes (pair.second).
public final class CachedSolveMapper implements functional.Function2 {
    public final ResponseHandler solver;

    public CachedSolveMapper(ResponseHandler solver) {
        this.solver = solver;
    }

    @Override // functional.Function2
    public final Object apply(Object input) {
        Pair pair = (Pair) input;
        SearchRequest request = (SearchRequest) pair.first;
        byte[] imageData = ((ImageSource) pair.second).data;
        // The solver must be a BaseRequestHandler at runtime, or this cast throws
        // ClassCastException; the URL is signed with both flags false on every call.
        QuestionSolvedResponse response = ((BaseRequestHandler) this.solver).doRequest(
                UrlSigner.sign(request.url, false, false),
                imageData);
        // The same ImageSource object is returned, not a copy.
        return new Pair(response, (ImageSource) pair.second);
    }
}
