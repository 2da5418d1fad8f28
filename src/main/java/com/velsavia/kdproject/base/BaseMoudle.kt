/*
 * Turns blocking network calls into RxJava Observables that unwrap a JSON envelope with status,
 * data and msg fields. Callers pass lambdas that perform the request and usually return the body
 * from extractResponse, which turns HTTP 404 and 5xx codes into IOException. The single-call
 * obtain emits the data string. The vararg obtain runs several Message suppliers built by
 * obtainMsg and emits one Message per successful entry.
 */
package com.velsavia.kdproject.base

import com.velsavia.kdproject.http.ReLoginException
import com.velsavia.kdproject.http.RequestErrorException
import com.velsavia.kdproject.utils.L
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import rx.Observable
import rx.Subscriber
import java.io.IOException
import java.net.ConnectException

interface BaseMoudle {
    /**
     * net runs on subscription. Status 1 emits the "data" field as a string and completes, and
     * any other status fails with RequestErrorException carrying "msg". IO and JSON errors are
     * printed and passed to onError.
     */
    fun obtain(net: () -> String?): Observable<String> {
        val observable = Observable.create(Observable.OnSubscribe<String> { subscriber: Subscriber<in String> ->
            try {
                val json_string = net()
                if (json_string != null) {
                    // A body starting with '<' is treated as an HTML page rather than JSON and is
                    // reported as a connection failure.
                    if (json_string.startsWith("<")) {
                        subscriber.onError(ConnectException())
                        return@OnSubscribe
                    }
                }
                val jsonObject = JSONObject(json_string)
                if (!jsonObject.has("status") && jsonObject.has("error")) { //带有error字样为登录过期
                    subscriber.onError(ReLoginException())
                    return@OnSubscribe
                }
                val status = jsonObject.getInt("status")
                when (status) {
                    1 -> {
                        val data = jsonObject.getString("data")
                        subscriber.onNext(data)
                        subscriber.onCompleted()
                    }
                    // Status 0 reads msg with getString, so a missing msg becomes a JSONException;
                    // other statuses fall back to an empty message.
                    0 -> {
                        val msg = jsonObject.getString("msg")
                        subscriber.onError(RequestErrorException("" + msg))

                    }
                    else -> {
                        subscriber.onError(RequestErrorException("" + jsonObject.optString("msg")))
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                subscriber.onError(e)
            } catch (e: JSONException) {
                e.printStackTrace()
                subscriber.onError(e)
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        })
        // Each emitted data string passes through L.LogMap before it reaches subscribers.
        return observable.map(L.LogMap())
    }

    @Throws(IOException::class)
    fun extractResponse(response: Response?): String? {
        // The body is read before close because it cannot be read once the response is closed. A
        // null response skips both calls and then throws NullPointerException at the status check.
        val json_string: String? = response?.body()?.string()
        response?.close()
        L.i(response.toString())
        if (response?.code() == 404) {
            throw IOException("404")
        } else if ((response?.code() ?: throw NullPointerException()) >= 500) {
            throw  IOException("" + response?.code())
        }
        return json_string
    }


    fun obtain(vararg net: () -> android.os.Message): Observable<android.os.Message> {
        val observable = Observable.create(Observable.OnSubscribe<android.os.Message> { subscriber: Subscriber<in android.os.Message> ->
            try {
                // Suppliers run in order. A status-1 entry has its obj replaced by the data string
                // and is emitted, a status-0 entry calls onError, and any other status is skipped
                // with no output.
                for (n in net) {
                    val message = n()
                    // A null or non-string obj makes this cast throw, and the catch blocks report
                    // that through onError.
                    val json_string = message.obj as String
                    val jsonObject = JSONObject(json_string)
                    val status = jsonObject.getInt("status")
                    when (status) {
                        1 -> {
                            val data = jsonObject.getString("data")
                            message.obj = data
                            subscriber.onNext(message)
                        }
                        0 -> {
                            val msg = jsonObject.getString("msg")
                            subscriber.onError(RequestErrorException("" + msg))
                        }
                        else -> {
                        }
                    }
                }
                subscriber.onCompleted()
            } catch (e: IOException) {
                e.printStackTrace()
                subscriber.onError(e)
            } catch (e: JSONException) {
                e.printStackTrace()
                subscriber.onError(e)
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        })
        return observable
    }

    fun obtainMsg(net: () -> String?, what: Int): () -> android.os.Message {
        // net runs at once when obtainMsg is called, not on subscription, and the returned lambda
        // hands back this same pooled Message on every call.
        val message = android.os.Message.obtain()
        message.obj = net()
        message.what = what
        return { message }
    }
}
