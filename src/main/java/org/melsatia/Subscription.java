package org.melsatia;

/**
 * A handle on the sequence that a {@link ValueCallback} receives.
 */
public interface Subscription {
}
