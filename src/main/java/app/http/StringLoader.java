package app.http;

/**
 * 文本Loader
 */
public interface StringLoader extends Loader<String> {
}
