/*
 * Receives the converted CMS 1.0 list once dispatch finishes.
 */
package app.cms.convert;

import com.alrivik.cms.v1adapter.AbsCms2ConvertData;

import java.util.List;

public interface ResultCallback<T extends AbsCms2ConvertData> {

    void onResult(List<T> output);

}
