package app.livedata

import androidx.lifecycle.MutableLiveData
import app.session.Event
import app.session.Result
import livedata.postFailure
import livedata.postLoading
import livedata.postSuccess

// The same as livedata.postLoading / postSuccess / postFailure, under the names the sign flow uses.

fun <T> MutableLiveData<Event<Result<T>>>.loading() = postLoading()

fun <T> MutableLiveData<Event<Result<T>>>.success(value: T) = postSuccess(value)

fun <T> MutableLiveData<Event<Result<T>>>.failure(error: Throwable) = postFailure(error)
