package common

import androidx.lifecycle.MutableLiveData
import app.session.Event
import app.session.Result
import livedata.postFailure
import livedata.postLoading
import livedata.postSuccess

// The same as livedata.postLoading / postSuccess / postFailure, under the names the promotion flow uses.

fun <T> MutableLiveData<Event<Result<T>>>.setLoadingValue() = postLoading()

fun <T> MutableLiveData<Event<Result<T>>>.setResultValue(value: T) = postSuccess(value)

fun <T> MutableLiveData<Event<Result<T>>>.setErrorValue(error: Throwable) = postFailure(error)
