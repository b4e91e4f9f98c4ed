// Stands for the ad SDK's error type and its base ad class.
package com.vungle.ads

open class VungleError(message: String? = null) : Exception(message)

open class BaseAd
