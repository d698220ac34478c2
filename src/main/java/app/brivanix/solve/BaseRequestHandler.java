/*
 * Base for handlers that send one search request on the calling thread and return a
 * QuestionSolvedResponse; subclasses implement doRequest and share headers and readStream.
 */
package app.brivanix.solve;

import com.alrivik.brivanix.request.QuestionSolvedResponse;

import app.io2.IoUtils2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public abstract class BaseRequestHandler<T> implements ResponseHandler<T> {
    public abstract QuestionSolvedResponse doRequest(String baseUrl, T data);

    /**
     * Filled by callers before doRequest; subclasses send every entry with their request.
     */
    protected HashMap<String, String> headers = new HashMap<>();

    /**
     * Ends every line, the last one included, with '\n'; an IOException stops reading and returns
     * what was read so far, and the stream is closed either way.
     */
    protected static String readStream(InputStream inputStream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        try {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine).append('\n');
            }
        } catch (IOException ignored) {
            // whatever was read so far is returned
        } finally {
            IoUtils2.closeQuietly(inputStream);
        }
        return sb.toString();
    }

}
