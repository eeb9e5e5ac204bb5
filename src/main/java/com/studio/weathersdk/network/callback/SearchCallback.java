package com.studio.weathersdk.network.callback;

import com.studio.weathersdk.models.search.ResultSearch;

/**
 * Result of a RemoteSearchTask, called on the main thread.
 */
public interface SearchCallback {
    void onSuccess(String query, ResultSearch result);

    /**
     * error is the exception's message, or its toString when it has none.
     */
    void onError(String query, String error);
}
