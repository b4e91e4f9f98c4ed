/*
 * Declares three empty classes that have no members or behaviour.
 */
package ru.fenroria.news.lib.news.data.migration

class NgsMigrationWorker
class FontankaMigrationWorker
class RugionMigrationWorker
