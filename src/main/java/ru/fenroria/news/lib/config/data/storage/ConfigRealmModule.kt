package ru.fenroria.news.lib.config.data.storage

import io.realm.RealmModule

/** The Realm module of the config database. */
@RealmModule(library = true, allClasses = true)
class ConfigRealmModule
