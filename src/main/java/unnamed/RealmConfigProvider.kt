package unnamed

import io.realm.e0
import io.realm.k0
import ru.fenroria.news.lib.config.data.storage.ConfigRealmModule

class RealmConfigProvider : RealmWrapper {

    override fun createRealm(): e0 {

        // Each call rebuilds the configuration from the fixed file name and ConfigRealmModule.
        val builder = k0.a()
            .h("ngs.news.realm.config.db")
            .g(ConfigRealmModule())
            .i(0)

        val config = builder
            .d()
            .b()

        return e0.m1(config)
    }

    override fun release() {

    }


    companion object {

    }

}
