/*
 * Exercises ContainerActionHandler and FocusActionHandler on a Div2View under Robolectric, with a
 * local HTTP server standing in for a backend. A container request names a block id. The handler
 * finds that block in divData and sends its declared variables as a JSON body, with method and
 * headers resolved from expressions. It then hands the success or failure actions to the view's
 * action handlers, which here only record them in ran. The server thread and the test thread meet
 * in got, and finish waits for the last request before idling the looper.
 */
package unnamed

import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.sun.net.httpserver.HttpServer
import com.yandex.div.core.view2.BindingContext
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.VariableScopes
import com.yandex.div.core.view2.divs.widgets.DivInputView
import com.yandex.div.evaluable.MissingVariableException
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DivActionsTest {
    /**
     * Written on the server's thread and read by the test thread after finish.
     */
    @Volatile private var got = ""
    /**
     * Port 0 lets the system pick a free port, which send reads back from server.address to build
     * the URL.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            got = "${ex.requestMethod} ${ex.requestHeaders.getFirst("X-Key")} " +
                ex.requestBody.readBytes().decodeToString()
            // Only the path /ok succeeds and anything else gets 500; -1 means the reply has no
            // body.
            ex.sendResponseHeaders(if (ex.requestURI.path == "/ok") 200 else 500, -1)
            ex.close()
        }
        start()
    }
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Supplies the method for the default method expression, the X-Key header value and variable
     * b; variable a is found only in the scope set in divView.
     */
    private val resolver = MapExpressionResolver(mapOf("m" to "PUT", "key" to "k1", "b" to 2))
    private val ran = mutableListOf<TypedAction>()
    private val done = focus("done")
    private val failed = focus("failed")

    @After
    fun stop() = server.stop(0)

    private fun focus(id: String) = TypedAction.FocusElement(FocusElementAction(Expression.constant(id)))

    private fun node(id: String, vararg vars: String) = DivNode(DivNode.Block(id, vars.map(::DivVariable)))

    /**
     * Scope key "0/box" ties variable a to block box in state 0, so the request body reads a as
     * "x".
     */
    private fun divView(vararg boxes: DivNode) =
        Div2View(app, BindingContext(resolver, VariableScopes(mapOf("0/box" to mapOf("a" to "x"))))).apply {
            divData = DivData(listOf(DivData.State(0, DivNode(DivNode.Block("root", items = boxes.toList())))))
            actionHandlers += object : ActionHandler {
                override fun handleAction(id: String?, action: TypedAction, view: Div2View, resolver: ExpressionResolver) =
                    ran.add(action)
            }
        }

    private fun send(view: Div2View, path: String, method: Expression<String> = Expression.variable("m")) = ContainerActionHandler(HttpRequestExecutor()).handleAction(
        null,
        TypedAction.ContainerRequest(
            ContainerRequestAction(
                Expression.constant("box"),
                RequestSpec(
                    Expression.constant("http://127.0.0.1:${server.address.port}/$path"),
                    method,
                    listOf(RequestHeader(Expression.constant("X-Key"), Expression.variable("key"))),
                ),
                listOf(ActionItem(done)),
                listOf(ActionItem(failed)),
            )
        ),
        view,
        resolver,
    )

    private fun Div2View.finish() {
        // Blocks on the latest request's future so the server has answered before the main looper
        // runs its callbacks.
        loadReferences.last().first.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun containerRequestSendsVariablesThenRunsActionsByOutcome() {
        val view = divView(node("box", "a", "b"))
        assertTrue(send(view, "ok"))
        view.finish()
        // The body holds a from the scope and b from the resolver, in declaration order.
        assertEquals("PUT k1 {\"a\":\"x\",\"b\":2}", got)
        assertEquals(listOf(done), ran)
        assertTrue(send(view, "fail"))
        view.finish()
        // A 500 runs the failure actions instead of reporting an error, as the empty errors list
        // at the end shows.
        assertEquals(listOf(done, failed), ran)
        assertTrue(send(view, "ok", Expression.constant("GET")))
        view.finish()
        // A GET carries no body, which leaves only the space after the key.
        assertEquals("GET k1 ", got)
        assertEquals(listOf(done, failed, done), ran)
        assertEquals(listOf<Throwable>(), view.errors)
    }

    @Test
    fun focusMovesToTaggedViewAndKeyboardShowsOnlyForInput() {
        val view = divView()
        val input = DivInputView(app).apply { tag = "input" }
        val plain = View(app).apply { tag = "plain"; isFocusableInTouchMode = true }
        view.addView(input)
        view.addView(plain)
        val keyboard = shadowOf(app.getSystemService(InputMethodManager::class.java))
        assertTrue(FocusActionHandler().handleAction(null, focus("input"), view, resolver))
        // Focusing an input view also shows the soft keyboard; moving focus to a plain view hides
        // it.
        assertTrue(input.isFocused && keyboard.isSoftInputVisible)
        assertTrue(FocusActionHandler().handleAction(null, focus("plain"), view, resolver))
        assertTrue(plain.isFocused)
        assertFalse(keyboard.isSoftInputVisible)
    }

    @Test
    fun containerNotFoundOrFoundTwiceIsReportedAndDeclined() {
        val none = divView(node("other"))
        val twice = divView(node("box"), node("box"))
        assertFalse(send(none, "ok"))
        assertFalse(send(twice, "ok"))
        // Both lookups fail before any request is made, so nothing is loaded and the handler
        // returns false.
        assertTrue(none.errors.single().message!!.contains("not found"))
        assertTrue(twice.errors.single().message!!.contains("multiple"))
        assertTrue(none.loadReferences.isEmpty())
    }

    @Test
    fun variableWithoutValueIsReportedAndOthersSent() {
        val view = divView(node("box", "a", "c"))
        send(view, "ok")
        view.finish()
        assertEquals("PUT k1 {\"a\":\"x\"}", got)
        // c has no value in the scope or the resolver, so it is reported as
        // MissingVariableException and left out of the body while a is still sent.
        assertEquals("c", (view.errors.single() as MissingVariableException).variableName)
    }

    @Test
    fun otherActionTypesDeclinedAndUnknownFocusIdIgnored() {
        val view = divView(node("box"))
        // Each handler declines the other's action type by returning false.
        assertFalse(ContainerActionHandler(HttpRequestExecutor()).handleAction(null, done, view, resolver))
        assertFalse(FocusActionHandler().handleAction(null, TypedAction.ContainerRequest(null), view, resolver))
        // An unknown focus id is still accepted, but no view gains focus.
        assertTrue(FocusActionHandler().handleAction(null, focus("missing"), view, resolver))
        assertNull(view.findFocus())
    }
}
