/*
 * Wraps Retrofit's stock RxJava2 call adapters so that errors from the adapted Maybe reach
 * subscribers as RetrofitException instead of raw exceptions. get asks the inner
 * RxJava2CallAdapterFactory for the adapter that matches the method's return type and wraps it in
 * RxCallAdapterWrapper. adapt lets the inner adapter build the Maybe, then replaces any error with
 * the one built by asRetrofitException. Instances come only from create, because the constructor
 * is private.
 */
package com.ralrivio.android.network.retrofit

import com.ralrivio.android.base.data.retrofit.RetrofitException
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function
import java.io.IOException
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class CustomRxJava2CallAdapterFactory private constructor() : CallAdapter.Factory() {
    /**
     * Does the actual conversion from call to Rx type; this factory only adds error mapping on
     * top.
     */
    private val originalCallAdapterFactory: RxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        return RxCallAdapterWrapper<Any>(
            retrofit,
            originalCallAdapterFactory.get(returnType, annotations, retrofit) as CallAdapter<Any, *>
        )
    }

    // Maps errors of the wrapped Maybe to RetrofitException.
    private class RxCallAdapterWrapper<R>(
        private val mRetrofit: Retrofit, private val mWrappedCallAdapter: CallAdapter<R, *>
    ) : CallAdapter<R, Maybe<R>> {
        override fun responseType(): Type {
            // Delegated so that Retrofit still converts the body to the type the inner adapter
            // expects.
            return mWrappedCallAdapter.responseType()
        }

        override fun adapt(call: Call<R>): Maybe<R> {
            return (mWrappedCallAdapter.adapt(call) as Maybe<R>).onErrorResumeNext(Function<Throwable, MaybeSource<R>> { throwable ->
                Maybe.error<R>(
                    asRetrofitException(
                        throwable
                    )
                )
            })
        }

        /**
         * HttpException becomes an HTTP error that keeps the request URL, the response and the
         * Retrofit instance. An IOException, such as a timeout or a dropped connection, becomes a
         * network error. Anything else is reported as unexpected.
         */
        private fun asRetrofitException(throwable: Throwable): RetrofitException {
            if (throwable is HttpException) {
                val response = throwable.response()
                return RetrofitException.httpError(
                    response!!.raw().request().url().toString(),
                    response!!,
                    mRetrofit
                )
            }
            return if (throwable is IOException) {
                RetrofitException.networkError(throwable)
            } else RetrofitException.unexpectedError(throwable)
        }
    }

    companion object {
        fun create(): CallAdapter.Factory {
            return CustomRxJava2CallAdapterFactory()
        }
    }
}
