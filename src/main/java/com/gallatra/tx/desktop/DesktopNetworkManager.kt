package com.gallatra.tx.desktop

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.badlogic.gdx.net.HttpRequestBuilder
import com.gallatra.tx.cross.NetworkManager

/**
 * Address of the rule database; the system property tx.rules changes it.
 */
fun ruleDatabaseUrl(): String = System.getProperty("tx.rules", "http://127.0.0.1:8765/model.json")

/**
 * Reads url in the background and hands its text, or null when it does not answer with 200, to
 * callback on the render thread.
 */
fun readText(url: String, callback: (String?) -> Unit) {
    val request = HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET).url(url).timeout(2000).build()
    Gdx.net.sendHttpRequest(request, object : Net.HttpResponseListener {
        override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
            val text = if (httpResponse.status.statusCode == 200) httpResponse.resultAsString else null
            Gdx.app.postRunnable { callback(text) }
        }

        override fun failed(t: Throwable) {
            Gdx.app.postRunnable { callback(null) }
        }

        override fun cancelled() {
            Gdx.app.postRunnable { callback(null) }
        }
    })
}

/**
 * Connected means the rule database answers.
 */
class DesktopNetworkManager(private val url: String = ruleDatabaseUrl()) : NetworkManager {
    override fun checkInternetConnected(callback: (connected: Boolean) -> Unit) {
        readText(url) { callback(it != null) }
    }
}
