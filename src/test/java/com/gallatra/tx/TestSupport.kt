/*
 * Helpers shared by the tests. Headless starts a windowless libGDX once, when the object is first
 * touched, and installs a GL that does nothing so that textures can be created. onRender and
 * waitFor run blocks and checks on the application's thread and carry their results or failures
 * back. RuleDatabase is a local HTTP server that the desktop provider can poll. RecordingView
 * keeps what a presenter set so a test can read it back.
 */
package com.gallatra.tx

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration
import com.badlogic.gdx.graphics.GL20
import com.gallatra.tx.model.ResultSet
import com.gallatra.tx.screen.play.Play
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.fail

/** libGDX without a window; its GL does nothing, so textures load without a screen. */
object Headless {
    /** Under the home folder, where headless preferences are kept. */
    val prefsDir = ".tx-test-prefs-${System.nanoTime()}/"

    init {
        // Headless preferences live under the user's home folder, so the hook removes that folder
        // when the JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { File(System.getProperty("user.home"), prefsDir).deleteRecursively() })
        HeadlessApplication(object : ApplicationAdapter() {}, HeadlessApplicationConfiguration().apply {
            preferencesDirectory = prefsDir
        })
        // Every GL call then answers 0, 0f, false or null, so creating textures goes through
        // without a graphics device.
        val gl = doingNothing<GL20>()
        Gdx.gl = gl
        Gdx.gl20 = gl
    }

    /**
     * Calling start only forces the object's init to run; later calls do nothing.
     */
    fun start() = Unit
}

/** An implementation of T whose every call does nothing and answers zero or null. */
inline fun <reified T> doingNothing(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
    when (method.returnType) {
        // Int, Float and Boolean returns need a non-null value, since a proxy cannot return null
        // for a primitive; every other type, void included, gets null.
        Int::class.javaPrimitiveType -> 0
        Float::class.javaPrimitiveType -> 0f
        Boolean::class.javaPrimitiveType -> false
        else -> null
    }
} as T

/** Runs block on the application's thread and returns what it gives. */
fun <T> onRender(block: () -> T): T {
    val future = CompletableFuture<T>()
    Gdx.app.postRunnable {
        try {
            // Exceptions, failed assertions included, are carried back to the calling thread,
            // where get rethrows them wrapped in an ExecutionException.
            future.complete(block())
        } catch (e: Throwable) {
            future.completeExceptionally(e)
        }
    }
    // If the block has not run within 20 seconds, get throws a TimeoutException.
    return future.get(20, TimeUnit.SECONDS)
}

/**
 * Checks condition on the render thread every 100 ms, seconds × 10 times (100 tries for the
 * default 10 seconds), and fails the test if it never holds.
 */
fun waitFor(what: String, seconds: Int = 10, condition: () -> Boolean) {
    repeat(seconds * 10) {
        if (onRender(condition)) return
        Thread.sleep(100)
    }
    fail<Unit>("timed out waiting for $what")
}

/** The rule database on this machine: answers its model, or 404 while model is null. */
class RuleDatabase : AutoCloseable {
    /**
     * The test thread writes model while the server's threads read it.
     */
    @Volatile
    var model: String? = null
    /**
     * Port 0 lets the system pick a free port; url reads the chosen one back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/model.json") { exchange ->
            val body = model?.toByteArray()
            // A length of -1 sends the 404 without a body.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}/model.json"

    override fun close() = server.stop(0)
}

/** Keeps what the presenter last showed. */
class RecordingView : Play.View {
    var welcome = ""
    var shown: ResultSet? = null
    var offline = false
    /**
     * Indexed by rule number 1 to 4; index 0 stays unused.
     */
    val rules = BooleanArray(5)
    var mainPosition = -1
    var mainVisible = false
    var secretKey = false
    val foreseen = mutableMapOf<Int, Boolean>()

    override fun setWelcomeText(text: String) { welcome = text }
    override fun setResult(result: ResultSet) { shown = result }
    override fun setRuleMainIndicatorVisible(position: Int, visible: Boolean) {
        mainPosition = position
        mainVisible = visible
    }
    /**
     * Only the indicators are reset; welcome, shown, mainPosition and secretKey keep their values.
     */
    override fun resetIndicators() {
        rules.fill(false)
        offline = false
        mainVisible = false
        foreseen.clear()
    }
    override fun setRuleOfflineIndicatorVisible(visible: Boolean) { offline = visible }
    override fun setRule1IndicatorVisible(visible: Boolean) { rules[1] = visible }
    override fun setRule2IndicatorVisible(visible: Boolean) { rules[2] = visible }
    override fun setRule3IndicatorVisible(visible: Boolean) { rules[3] = visible }
    override fun setRule4IndicatorVisible(visible: Boolean) { rules[4] = visible }
    override fun setRuleForeseenIndicator(id: Int, isBig: Boolean) { foreseen[id] = isBig }
    override fun setRuleMainSecretKeyEnabled(enabled: Boolean) { secretKey = enabled }
}
