/*
 * Small shared helpers and contracts: a map factory, a counter of ids for the whole process, an
 * interpolator that passes calls through, and interfaces for authorisation, push registration and
 * analytics events.
 */
package unnamed

import android.view.animation.Interpolator
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicInteger

object MapFactory {
    fun <K, V> create(): MutableMap<K, V> = HashMap()
}

object IdGenerator {
    private val counter = AtomicInteger()

    /**
     * Atomic, so concurrent callers get distinct ids. The first call returns 1.
     */
    fun nextId(): Int = counter.incrementAndGet()
}

class InterpolatorWrapper(private val interpolator: Interpolator) : Interpolator {
    /**
     * Passes the input through unchanged to the wrapped interpolator.
     */
    override fun getInterpolation(input: Float): Float = interpolator.getInterpolation(input)
}

interface AuthRepository {
    fun observeAuthorized(): Single<Boolean>
}

interface PushManager {
    fun register()
}

interface AnalyticsEvent {
    fun getParams(): Map<String, String>

    fun getName(): String
}

/** How the app was opened: from the launcher, a push notification or the home-screen widget. */
enum class LaunchMethod { LAUNCHER, PUSH, WIDGET }

class SettingsEntry
