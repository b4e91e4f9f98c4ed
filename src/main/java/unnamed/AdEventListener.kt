package unnamed

import com.vungle.ads.VungleError
import com.vungle.ads.a

interface AdEventListener {
    fun onAdLoaded(baseAd: a?)
    fun onAdFailedToLoad(baseAd: a?, adError: VungleError?)
    fun onAdFailedToPlay(baseAd: a?, adError: VungleError?)
    fun onAdStart(baseAd: a?)
    fun onAdImpression(baseAd: a?)
    fun onAdClicked(baseAd: a?)
    fun onAdLeftApplication(baseAd: a?)
    fun onAdEnd(baseAd: a?)
}
