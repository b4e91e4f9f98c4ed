/*
 * Callback contract for the Vungle ad lifecycle. Every callback takes a nullable ad, and the two
 * failure callbacks also take a nullable VungleError.
 */
package unnamed

import com.vungle.ads.BaseAd
import com.vungle.ads.VungleError

interface AdEventListener {
    fun onAdLoaded(baseAd: BaseAd?)
    fun onAdFailedToLoad(baseAd: BaseAd?, adError: VungleError?)
    fun onAdFailedToPlay(baseAd: BaseAd?, adError: VungleError?)
    fun onAdStart(baseAd: BaseAd?)
    fun onAdImpression(baseAd: BaseAd?)
    fun onAdClicked(baseAd: BaseAd?)
    fun onAdLeftApplication(baseAd: BaseAd?)
    fun onAdEnd(baseAd: BaseAd?)
}
