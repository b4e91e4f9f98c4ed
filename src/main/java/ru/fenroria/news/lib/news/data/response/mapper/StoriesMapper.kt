package ru.fenroria.news.lib.news.data.response.mapper

import ru.fenroria.news.lib.news.data.response.StoriesResponse
import ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject
import unnamed.realmListOf

/** Stories to store, unviewed; a null data gives none. */
fun StoriesResponse.parse(): List<StoriesStoredObject> = data.orEmpty().map { story ->
    StoriesStoredObject(story.id, story.title ?: "",
            slides = realmListOf(story.slides.orEmpty().map { SlideStoredObject(it.id, it.image ?: "") }))
}
