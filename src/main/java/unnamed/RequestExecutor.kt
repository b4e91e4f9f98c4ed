/*
 * Sends HTTP requests without blocking and turns each outcome into Div actions.
 * HttpRequestExecutor hands every Request to a thread pool and sends it with HttpURLConnection. A
 * 2xx response counts as success, and anything else, including an exception, counts as failure.
 * The result is posted to the main looper, where the Callback runs its primary or secondary
 * actions on its view with its resolver.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.yandex.div.core.view2.Div2View
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

interface RequestExecutor {
    /** Starts the request; the callback, if any, learns the outcome on the main thread. */
    fun execute(request: Request, callback: Callback?): Future<*>

    data class Request(
        val requestEndpoint: String,
        val method: String,
        val headersOverride: List<Header>?,
        val requestBody: String,
    )

    data class Header(val name: String, val value: String)

    /** Runs [primary] on the view after a success and [secondary] after a failure. */
    interface Callback {
        val primary: List<ActionItem>?
        val secondary: List<ActionItem>?
        val view: Div2View
        val resolver: ExpressionResolver

        // Success runs primary and failure runs secondary. Both go through the same run helper.
        fun onSuccess() = run(primary)

        fun onFailure() = run(secondary)

        // A null list runs no actions. Every action uses the callback's own resolver.
        private fun run(items: List<ActionItem>?) {
            items?.forEach { view.handleAction(it, resolver) }
        }
    }
}

/** Sends requests with HttpURLConnection on a background thread; a 2xx status is a success. */
class HttpRequestExecutor(
    private val executor: ExecutorService = Executors.newCachedThreadPool(),
) : RequestExecutor {
    /**
     * The handler is tied to the main looper so that callbacks change views only on the UI thread.
     */
    private val main = Handler(Looper.getMainLooper())

    override fun execute(request: RequestExecutor.Request, callback: RequestExecutor.Callback?): Future<*> =
        executor.submit {
            // Any exception from a bad URL or a network error becomes a failure rather than
            // escaping. For example, 204 counts as success and 404 as failure.
            val success = try {
                send(request) in 200..299
            } catch (e: Exception) {
                false
            }
            // Without a callback the outcome is dropped. The returned Future completes whatever
            // the outcome.
            callback?.let { main.post { if (success) it.onSuccess() else it.onFailure() } }
        }

    private fun send(request: RequestExecutor.Request): Int {
        val connection = URL(request.requestEndpoint).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.method
            // Content-Type is set before the override headers, so an override with the same name
            // replaces it.
            connection.setRequestProperty("Content-Type", "application/json")
            request.headersOverride?.forEach { connection.setRequestProperty(it.name, it.value) }
            // A body is written only when it is not empty and the method can carry one. A GET with
            // a body, or a POST with "", sends no body.
            if (request.requestBody.isNotEmpty() && request.method !in setOf("GET", "HEAD")) {
                connection.doOutput = true
                // Kotlin's toByteArray encodes in UTF-8.
                connection.outputStream.use { it.write(request.requestBody.toByteArray()) }
            }
            // Reading responseCode sends the request if it has not gone yet, and throws on a
            // network error, which the caller's catch turns into failure.
            return connection.responseCode
        } finally {
            // Disconnects even when sending throws.
            connection.disconnect()
        }
    }
}
