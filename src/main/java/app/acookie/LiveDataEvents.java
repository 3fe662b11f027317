package app.acookie;

import androidx.lifecycle.MutableLiveData;

import app.session.Event;
import app.session.Result;

/** Posts a task's state to its observers as a one-time Event of a Result. */
public final class LiveDataEvents {
    public static <T> void postLoading(MutableLiveData<Event<Result<T>>> data) {
        data.postValue(new Event<>(new Result.Loading<>()));
    }

    public static <T> void postSuccess(MutableLiveData<Event<Result<T>>> data, T value) {
        data.postValue(new Event<>(new Result.Success<>(value)));
    }

    public static <T> void postError(MutableLiveData<Event<Result<T>>> data, Throwable error) {
        data.postValue(new Event<>(new Result.Error<>(error)));
    }
}
