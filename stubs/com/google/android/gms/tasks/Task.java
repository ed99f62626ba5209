/*
 * Stand-in for Google Play services' Task: Play services are not rebuilt here. This one is always
 * complete, with a result or with the exception that it failed with.
 */
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    /** Returns the result, or throws the failure when it is an X. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        if (exception != null) {
            // The SDK throws RuntimeExecutionException here; its IllegalStateException means the
            // task is not complete yet.
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
