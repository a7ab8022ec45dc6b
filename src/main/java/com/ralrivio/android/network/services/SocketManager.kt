/*
 * Wraps a Socket.IO client bound to one URL: it relays connect, search, error and disconnect
 * events to caller-supplied listeners and sends search requests as JSON built with Moshi. A
 * Builder collects the timeout, URL and callbacks and hands them through the private secondary
 * constructor, and the socket is created once during construction. onAttach registers the four
 * handlers and then connects; onDetach removes the same four before disconnecting.
 */
package com.ralrivio.android.network.services

import com.squareup.moshi.Json
import com.squareup.moshi.Moshi
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONObject

class SocketManager private constructor(
    private val timeout: Int,
    private val url: String,
    private val connectListener: Emitter.Listener,
    private val searchListener: SocketListener?,
    private val errorListener: SocketListener?,
    private val disconnectListener: SocketListener?
) {

    private var SOCKET_IT = 0

    /**
     * Although lazy, this is read as soon as the socket field below is initialised; forceNew gives
     * this instance its own connection manager instead of sharing one for the same URL.
     */
    private val ioOptions: IO.Options by lazy {
        IO.Options().apply {
            forceNew = true
            timeout = this@SocketManager.timeout.toLong()
            query = "authorization=Basic%20BASIC_AUTH_PLACEHOLDER&x-unum-vt=VT_TOKEN_PLACEHOLDER&x-unum-ct=1234"
        }
    }

    private val socket: Socket = IO.socket(url, ioOptions)
    private val moshi: Moshi = Moshi.Builder().build()

    fun onAttach() {
        // The disconnect handler uses a safe call, so a missing disconnect callback is simply
        // skipped.
        socket
            .on(Socket.EVENT_CONNECT, { connectListener.call(it) })
            .on(SEARCH_EVENT, searchListener)
            .on(ERROR_EVENT, errorListener)
            .on(Socket.EVENT_DISCONNECT) { disconnectListener?.call(it) }
        socket.connect()
    }

    fun onDetach() {
        socket
            .off(Socket.EVENT_CONNECT)
            .off(SEARCH_EVENT)
            .off(ERROR_EVENT)
            .off(Socket.EVENT_DISCONNECT)
        socket.disconnect()
    }

    fun emitSearch(searchEvent: SearchEvent) {
        // For SearchEvent(IOData("abc", "t")) the JSON is {"io_data":{"q_s":"abc","type":"t"}};
        // wrapping it in JSONObject makes Socket.IO send an object rather than a string.
        val adapter = moshi.adapter(SearchEvent::class.java)
        socket.emit(SEARCH_EVENT, JSONObject(adapter.toJson(searchEvent)))
    }

    /**
     * Fluent setters return the builder; unset values stay at a 5000 timeout, an empty URL, a
     * no-op connect listener and null for the rest.
     */
    class Builder {
        var timeout = 5000
            private set
        var url = ""
            private set
        var connectListener = SocketListener { }
            private set
        var disconnectErrorListener: SocketListener? = null
            private set
        var searchEventListener: SocketListener? = null
            private set
        var errorListener: SocketListener? = null
            private set

        fun timeout(timeout: Int) = apply { this.timeout = timeout }
        fun url(url: String) = apply { this.url = url }
        fun onConnectListener(callback: (Array<out Any?>) -> Unit) =
            apply { connectListener = SocketListener(callback) }

        fun onSearchEventListener(callback: (Array<out Any?>) -> Unit) =
            apply { searchEventListener = SocketListener(callback) }

        fun onErrorEventListener(callback: (Array<out Any?>) -> Unit) =
            apply { errorListener = SocketListener(callback) }

        fun onDisconnectEventListener(callback: (Array<out Any?>) -> Unit) =
            apply { disconnectErrorListener = SocketListener(callback) }

        fun build(): SocketManager = SocketManager(this)
    }

    open class SocketListener(private val onEventListener: (Array<out Any?>) -> Unit) :
        Emitter.Listener {
        /**
         * Events that arrive with no arguments are dropped, so callbacks only ever receive a
         * non-empty array.
         */
        override fun call(vararg args: Any?) {
            if (args.isNotEmpty())
                onEventListener(args)
        }
    }

    /**
     * The builder's disconnectErrorListener becomes the disconnect listener.
     */
    private constructor(builder: Builder) : this(
        builder.timeout,
        builder.url,
        builder.connectListener,
        builder.searchEventListener,
        builder.errorListener,
        builder.disconnectErrorListener
    )

    data class SearchEvent(@field:Json(name = "io_data") val ioData: IOData)

    data class IOData(@field:Json(name = "q_s") val qS: String,
                      @field:Json(name = "type") val type: String)

    companion object {
        private const val ERROR_EVENT = "error"
        private const val SEARCH_EVENT = "/v1/search/i"
    }

}
