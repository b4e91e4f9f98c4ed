package ru.fenroria.news.lib.core

import android.app.Application

/**
 * The Application named in the manifest.
 */
open class CoreApp : Application() {

    /**
     * Reads the app_name string resource, resolved for the current configuration.
     */
    fun getAppName(): String = getString(R.string.app_name)
}
