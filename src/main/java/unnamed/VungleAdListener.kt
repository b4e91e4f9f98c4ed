package unnamed

import com.vungle.ads.BaseAd
import com.vungle.ads.VungleError

interface VungleAdListener : AdEventListener {
    /**
     * Sent when an ad has loaded.
     */
    override fun onAdLoaded(baseAd: BaseAd?)
    /**
     * Sent when loading fails. adError describes the failure and may be null.
     */
    override fun onAdFailedToLoad(baseAd: BaseAd?, adError: VungleError?)
    /**
     * Sent when a loaded ad cannot be shown. adError may be null.
     */
    override fun onAdFailedToPlay(baseAd: BaseAd?, adError: VungleError?)

    /**
     * Sent when ad playback starts.
     */
    override fun onAdStart(baseAd: BaseAd?)

    /**
     * Sent when an ad impression has been recorded.
     */
    override fun onAdImpression(baseAd: BaseAd?)

    /**
     * Sent when a user clicks on an ad.
     */
    override fun onAdClicked(baseAd: BaseAd?)

    /**
     * Sent when a user leaves the application because of a click on the ad.
     */
    override fun onAdLeftApplication(baseAd: BaseAd?)

    /**
     * Sent when an ad is closed.
     */
    override fun onAdEnd(baseAd: BaseAd?)
}
