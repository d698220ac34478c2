/*
 * Maps a (SearchRequest, ImageSource) pair to (QuestionSolvedResponse, ImageSource) by posting
 * request.body to the signed request URL; it differs from the cached and key mappers only in the
 * payload it sends.
 */
package app.brivanix.solve;

import android.util.Pair;

import com.alrivik.brivanix.cache.ImageSource;
import com.alrivik.brivanix.request.QuestionSolvedResponse;

import urlsign.UrlSigner;

// Solves with the body of the request.
public final class SolveByDataMapper implements functional.Function2 {
    public final ResponseHandler solver;

    public SolveByDataMapper(ResponseHandler solver) {
        this.solver = solver;
    }

    @Override // functional.Function2
    public final Object apply(Object input) {
        Pair pair = (Pair) input;
        SearchRequest request = (SearchRequest) pair.first;
        // apply returns only after doRequest hands back its response.
        QuestionSolvedResponse response = ((BaseRequestHandler) this.solver).doRequest(
                UrlSigner.sign(request.url, false, false),
                request.body);
        // pair.second passes through untouched even though this call does not send it.
        return new Pair(response, (ImageSource) pair.second);
    }
}
