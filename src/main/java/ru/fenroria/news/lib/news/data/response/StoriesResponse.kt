/*
 * Stories response: stories with slides. The lists and texts may be null.
 */
package ru.fenroria.news.lib.news.data.response

class StoriesResponse(val data: List<StoryResponseObject>?)

class StoryResponseObject(val id: Long, val title: String?, val slides: List<SlideResponseObject>?)

class SlideResponseObject(val id: Long, val image: String?)
