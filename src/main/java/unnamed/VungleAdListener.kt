package unnamed

import com.vungle.ads.VungleError
import com.vungle.ads.a

interface VungleAdListener : AdEventListener {
    /**
     * Sent when an ad has loaded.
     */
    override fun onAdLoaded(baseAd: a?)
    /**
     * Sent when loading fails. adError describes the failure and may be null.
     */
    override fun onAdFailedToLoad(baseAd: a?, adError: VungleError?)
    /**
     * Sent when a loaded ad cannot be shown. adError may be null.
     */
    override fun onAdFailedToPlay(baseAd: a?, adError: VungleError?)

    /**
     * Sent when ad playback starts.
     */
    override fun onAdStart(baseAd: a?)

    /**
     * Sent when an ad impression has been recorded.
     */
    override fun onAdImpression(baseAd: a?)

    /**
     * Sent when a user clicks on an ad.
     */
    override fun onAdClicked(baseAd: a?)

    /**
     * Sent when a user leaves the application because of a click on the ad.
     */
    override fun onAdLeftApplication(baseAd: a?)

    /**
     * Sent when an ad is closed.
     */
    override fun onAdEnd(baseAd: a?)
}
