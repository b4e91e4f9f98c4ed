/*
 * Extension that wraps any Interpolator in an InterpolatorWrapper.
 */
package unnamed

import android.view.animation.Interpolator

fun Interpolator.wrapInterpolator(): Interpolator {
    return InterpolatorWrapper(this)
}
