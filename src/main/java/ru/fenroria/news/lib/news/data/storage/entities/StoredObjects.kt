/*
 * Realm entities for the news cache, plus one plain bundle class that is not stored. Each entity
 * extends RealmObject with a default on every field, which gives Realm the no-arg constructor it
 * needs. Each one has a @PrimaryKey, so Realm keeps at most one row per key value. Digest rows are
 * grouped by rubricName. PathStoredObject, ListNewsParamsStoredObject and SupercoverStoredObject
 * point at news by a plain newsId, not by a Realm link. ParsedDigestBundle gathers everything one
 * parsed digest yields, so the digest can be saved together.
 */
package ru.fenroria.news.lib.news.data.storage.entities

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.PrimaryKey
import ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.SupercoverStoredObject

/**
 * StoriesResponse.parse sets only id, title and slides. A freshly parsed story therefore starts
 * unviewed, at slide 0, with timeStamp 0.
 */
open class StoriesStoredObject(@PrimaryKey var id: Long = 0L, var title: String = "",
                               var isViewed: Boolean = false, var timeStamp: Long = 0L,
                               var slidePosition: Int = 0,
                               var slides: RealmList<SlideStoredObject>? = RealmList()) : RealmObject()

/**
 * status defaults to empty, and the stories mapper never sets it.
 */
open class SlideStoredObject(@PrimaryKey var id: Long = 0L, var image: String = "",
                             var status: String = "") : RealmObject()

/**
 * A photo is keyed only by its URL, so every object linking the same URL points at one row.
 */
open class PhotoStoredObject(@PrimaryKey var url: String = "") : RealmObject()

/** One digest block of a rubric, with the devices it is shown on. */
open class ConfigItemStoredObject(@PrimaryKey var id: String = "", var rubricName: String = "",
                                  var type: String = "", var position: Int = 0,
                                  var isMobile: Boolean = false, var isTablet: Boolean = false,
                                  var isTabletLandscape: Boolean = false) : RealmObject()

/**
 * One row per rubric, keyed by rubricName.
 */
open class DigestMetaStoredObject(@PrimaryKey var rubricName: String = "",
                                  var updateTimeStamp: Long = 0L) : RealmObject()

/**
 * The weather, currency and traffic rows are each keyed by a numeric id. A ParsedDigestBundle
 * carries at most one of each, and any of them may be null.
 */
open class WeatherStoredObject(@PrimaryKey var id: Long = 0L, var temperature: Int = 0,
                               var icon: String = "") : RealmObject()

open class CurrencyStoredObject(@PrimaryKey var id: Long = 0L, var usd: Double = 0.0,
                                var eur: Double = 0.0) : RealmObject()

open class TrafficStoredObject(@PrimaryKey var id: Long = 0L, var level: Int = 0,
                               var description: String = "") : RealmObject()

/**
 * The photo and video of the day differ only in their media field. Here it is a linked
 * PhotoStoredObject; in the video row it is a plain string. Both may be null.
 */
open class PhotoOfTheDayStoredObject(@PrimaryKey var id: Long = 0L, var rubricName: String = "",
                                     var header: String = "", var updatedAt: Long = 0L,
                                     var image: PhotoStoredObject? = null) : RealmObject()

open class VideoOfTheDayStoredObject(@PrimaryKey var id: Long = 0L, var rubricName: String = "",
                                     var header: String = "", var updatedAt: Long = 0L,
                                     var video: String? = null) : RealmObject()

/** A news placed on a path (digest section) of a rubric; [type] is a SortType description. */
open class PathStoredObject(@PrimaryKey var id: String = "", var path: String = "",
                            var rubricName: String = "", var type: String = "",
                            var position: Int = 0, var newsId: Long = 0L) : RealmObject()

/**
 * Unlike news details, mainPhoto is a plain URL string rather than a PhotoStoredObject link. The
 * author name and avatar may both be null.
 */
open class OpinionStoredObject(@PrimaryKey var id: Long = 0L, var commentsCount: Int = 0,
                               var header: String = "", var isCommentsAllowed: Boolean = false,
                               var mainPhoto: String? = null, var publishAt: Long = 0L,
                               var updatedAt: Long = 0L, var viewsCount: Long = 0L,
                               var viewType: String = "", var subheader: String? = null,
                               var url: String = "", var authorAvatar: String? = null,
                               var authorName: String? = null) : RealmObject()

/** Membership of a news in a list with the given filters. */
open class ListNewsParamsStoredObject(@PrimaryKey var uid: String = "", var rubricName: String? = null,
                                      var themeName: String? = null, var tagName: String? = null,
                                      var newsId: Long = 0L, var category: String? = null,
                                      var rubric: String = "", var themeAlias: String? = null,
                                      var publishAt: Long = 0L) : RealmObject()

/** A parsed digest response, saved as one unit by NewsStorage.saveDigestBundle. */
class ParsedDigestBundle(val rubricName: String, val config: List<ConfigItemStoredObject>,
                         val meta: DigestMetaStoredObject, val weather: WeatherStoredObject? = null,
                         val currency: CurrencyStoredObject? = null,
                         val traffic: TrafficStoredObject? = null,
                         val photoList: List<PhotoOfTheDayStoredObject>? = null,
                         val videoList: List<VideoOfTheDayStoredObject>? = null,
                         val supercoverList: List<SupercoverStoredObject> = emptyList(),
                         val newsList: List<NewsDetailsStoredObject> = emptyList(),
                         val path: List<PathStoredObject>? = null,
                         val opinionList: List<OpinionStoredObject>? = null)
