package app.update3;

import error.UpdateException;

/** State of the update check: status 1 loading, 2 success (data), 3 failure (error). */
public class UpdateResource<T> {
    public final int status;
    public final T data;
    public final UpdateException error;

    public UpdateResource(int status, T data, UpdateException error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }
}
