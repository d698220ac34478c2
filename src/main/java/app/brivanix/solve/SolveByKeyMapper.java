/*
 * Maps a (SearchRequest, ImageSource) pair to (QuestionSolvedResponse, ImageSource) by sending
 * request.imageUrl instead of image bytes to the signed request URL.
 */
package app.brivanix.solve;

import android.util.Pair;

import com.alrivik.brivanix.cache.ImageSource;
import com.alrivik.brivanix.request.QuestionSolvedResponse;

import urlsign.UrlSigner;

// Solves with the uploaded image url of the request.
public final class SolveByKeyMapper implements functional.Function2 {
    public final ResponseHandler solver;

    public SolveByKeyMapper(ResponseHandler solver) {
        this.solver = solver;
    }

    @Override // functional.Function2
    public final Object apply(Object input) {
        Pair pair = (Pair) input;
        SearchRequest request = (SearchRequest) pair.first;
        // On the UploadUrlFunction path imageUrl is never empty, because that function throws
        // before storing an empty URL.
        QuestionSolvedResponse response = ((BaseRequestHandler) this.solver).doRequest(
                UrlSigner.sign(request.url, false, false),
                request.imageUrl);
        return new Pair(response, (ImageSource) pair.second);
    }
}
