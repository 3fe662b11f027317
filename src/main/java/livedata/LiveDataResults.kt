package livedata

import androidx.lifecycle.MutableLiveData
import app.session.Event
import app.session.Result

// A task's state posted to its observers as a one-time Event of a Result; postValue, as callers run off the main thread.

fun <T> MutableLiveData<Event<Result<T>>>.postLoading() = postValue(Event(Result.Loading()))

fun <T> MutableLiveData<Event<Result<T>>>.postSuccess(value: T) = postValue(Event(Result.Success(value)))

fun <T> MutableLiveData<Event<Result<T>>>.postFailure(error: Throwable) = postValue(Event(Result.Error(error)))
