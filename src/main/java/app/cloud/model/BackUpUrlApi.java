/*
 * Declares three calls returning raw RxJava Observables, taking a string key, a page number and a
 * RemoveBackUpUrlRequest.
 */
package app.cloud.model;

import com.mibenia.itime.data.bean.RemoveBackUpUrlRequest;

import io.reactivex.Observable;

public interface BackUpUrlApi {
    Observable getBackUpUrl(String key);
    Observable queryBackUpUrlList(int page);
    Observable removeBackUpUrl(RemoveBackUpUrlRequest removeBackUpUrlRequest);
}
