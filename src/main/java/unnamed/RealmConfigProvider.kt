/*
 * Opens a Realm restricted to the config module's schema at version zero. When the schema needs
 * migration, the stored file is deleted instead of migrated.
 */
package unnamed

import io.realm.Realm
import io.realm.RealmConfiguration
import ru.fenroria.news.lib.config.data.storage.ConfigRealmModule

class RealmConfigProvider : RealmWrapper {

    override fun newRealm(): Realm {

        val builder = RealmConfiguration.Builder()
            .name("ngs.news.realm.config.db")
            .modules(ConfigRealmModule())
            .schemaVersion(0)

        val config = builder
            .deleteRealmIfMigrationNeeded()
            .build()

        return Realm.getInstance(config)
    }

    override fun release() {

    }


    companion object {

    }

}
