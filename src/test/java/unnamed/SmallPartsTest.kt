/*
 * Tests small helpers: the name-to-id registry, the int-keyed sparse array with its removed marker
 * and compaction, the bounded binary search, the controller that registers push on authorized
 * subscriptions and the launch event, plus interpolator wrapping under Robolectric.
 */
package unnamed

import android.view.animation.AccelerateInterpolator
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class SmallPartsTest {
    @Test fun registryKeepsIdPerName() {
        val r = StringIdRegistry()
        // Null maps to -1; a repeated name gets its earlier id back.
        assertEquals(-1, r.getOrAssignId(null))
        val a = r.getOrAssignId("a")
        assertNotEquals(a, r.getOrAssignId("b"))
        assertEquals(a, r.getOrAssignId("a"))
    }

    /** Sorted keys; the listed removed ones hold the removed marker. */
    private fun sparse(keys: IntArray, removed: Set<Int>) = IntSparseArray<String>().apply {
        // Fields are set directly so each test starts from an exact internal state.
        this.keys = keys
        values = Array(keys.size) { if (keys[it] in removed) getRemovedMarker() else "v${keys[it]}" }
        count = keys.size
        garbage = removed.isNotEmpty()
    }

    @Test fun lookupsTreatRemovedAsAbsent() {
        val s = sparse(intArrayOf(1, 3, 5), setOf(3))
        assertEquals("v1", s.getValue(1))
        assertNull(s.getValue(3))
        assertEquals("d", s.getOrDefault(3, "d"))
        assertEquals("d", s.getOrDefault(4, "d"))
        assertEquals("v5", s.getOrDefault(5, "d"))
        // Arguments are the array, how many leading entries to search, and the key; 5 searched in
        // the first two entries (1, 3) misses and returns insertion point 2 inverted.
        assertEquals(1, ArraySearch.binarySearch(intArrayOf(1, 3, 5), 3, 3))
        assertEquals(2.inv(), ArraySearch.binarySearch(intArrayOf(1, 3, 5, 7), 2, 5))
    }

    @Test fun compactionShiftsLiveEntries() {
        val s = sparse(intArrayOf(1, 2, 3, 4, 5), setOf(1, 3, 5))
        compactSparse(s)
        // Live keys 2 and 4 move to the front in order, count drops from 5 to 2, the garbage flag
        // clears, and vacated slot 3 is nulled.
        assertEquals(2, s.count)
        assertFalse(s.garbage)
        assertArrayEquals(intArrayOf(2, 4), s.keys.copyOf(2))
        assertArrayEquals(arrayOf("v2", "v4"), s.values.copyOf(2))
        assertNull(s.values[3])
        assertEquals("v4", s.getValue(4))
        assertNull(s.getValue(1))
    }

    @Test fun pushRegisteredOncePerSubscriptionOnlyWhenAuthorized() {
        // Trampoline schedulers make each test() subscription run synchronously.
        val t = Schedulers.trampoline()
        val repo = InMemoryAuthRepository(true)
        val push = CountingPushManager()
        val value = AuthPushController(t, t, repo, push).observeAuthorization()
        // Building the observable registers nothing; each signed-in subscription registers once,
        // so two give two, and a signed-out one adds none.
        assertEquals(0, push.registrations)
        value.test().assertValue(true)
        value.test().assertValue(true)
        assertEquals(2, push.registrations)
        repo.signedIn = false
        value.test().assertValue(false)
        assertEquals(2, push.registrations)
    }

    @Test fun launchEvent() {
        val e = AppLaunchEvent(LaunchMethod.WIDGET)
        assertEquals("Application Launch", e.getName())
        // Params carry the enum constant's name.
        assertEquals(mapOf("Method" to "WIDGET"), e.getParams())
    }
}

@RunWith(RobolectricTestRunner::class)
class InterpolatorWrapTest {
    @Test fun wrapAnswersAsWrapped() {
        val inner = AccelerateInterpolator()
        val w = inner.wrapInterpolator()
        assertTrue(w is InterpolatorWrapper)
        assertNotSame(w, inner.wrapInterpolator())
        // The wrapper delegates: AccelerateInterpolator's default curve is t squared, so 0.5 gives
        // 0.25; each wrap call makes a new wrapper.
        assertEquals(0.25f, w.getInterpolation(0.5f), 0f)
    }
}
