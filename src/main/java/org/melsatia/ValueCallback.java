package org.melsatia;

/**
 * Receives a subscription, then values, and finally an error or completion.
 */
public interface ValueCallback<T> {

    void onStart(Subscription subscription);

    void onValue(T value);

    /**
     * Terminal signal: this or onComplete ends the sequence, not both.
     */
    void onError(Throwable e);

    void onComplete();
}
