package com.google.android.gms.tasks;

/** Stand-in for Google Play services' Task (not served here): an already finished task. */
public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * A failure of another type returns the result here; the library throws
     * RuntimeExecutionException.
     */
    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return result;
    }
}
