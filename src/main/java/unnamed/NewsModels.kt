/*
 * Holds the data passed between the storage, the mappers and the UI, plus small classes of request
 * parameters. Most are immutable data classes with defaults, so the empty() factories can build
 * placeholders. NewsItem is the exception: it carries a mutable sort type outside its constructor,
 * and it can turn itself back into a stored entity.
 */
package unnamed

import ru.fenroria.news.lib.news.data.storage.entities.PhotoStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.DetailsElementStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.RubricStoredObject

enum class SortType(val description: String) {
    UNSPECIFIED(""), NEW("new"), POPULAR("popular"), DISCUSSED("discussed");

    companion object {
        /**
         * Matching is exact and case-sensitive: "popular" gives POPULAR, while "Popular", null or
         * any unknown string gives UNSPECIFIED.
         */
        fun fromType(type: String?) = entries.find { it.description == type } ?: UNSPECIFIED
    }
}

enum class DeviceType { PHONE, TABLET_PORT, TABLET_LAND, UNKNOWN }

data class SlideItem(val id: Long, val image: String, val status: String)

/**
 * slidePosition is the stored slide position of the story, copied unchanged by mapStories.
 */
data class StoryItem(val id: Long, val title: String, val isViewed: Boolean, val slidePosition: Int,
                     val slides: List<SlideItem>)

data class StoriesState(val stories: List<StoryItem> = emptyList())

/**
 * image is nullable because the stored supercover may have no image.
 */
data class SupercoverItem(val id: Long, val header: String, val image: String?, val newsId: Long)

data class VideoItem(val id: Long, val header: String, val video: String, val updatedAt: Long)

data class PhotoItem(val id: Long, val header: String, val image: String, val updatedAt: Long)

data class OpinionItem(val id: Long, val commentsCount: Int, val header: String,
                       val isCommentsAllowed: Boolean, val mainPhoto: String?, val publishAt: Long,
                       val updatedAt: Long, val viewsCount: Long, val viewType: String,
                       val subheader: String?, val url: String, val authorAvatar: String?,
                       val authorName: String?)

data class PollResult(val answerResults: Map<String, Long>, val isMultipleChoice: Boolean,
                      val status: String, val timeToFinish: Long, val totalAsNumber: Boolean,
                      val totalCount: Long, val pollId: String, val votedAnswerIds: List<String>,
                      val timeStamp: Long) {
    companion object {
        /**
         * A placeholder result: every field is zero, false or empty.
         */
        fun empty() = PollResult(emptyMap(), false, "", 0L, false, 0L, "", emptyList(), 0L)
    }
}

data class PollImageAnswer(val id: String, val votesCount: Long, val isVoted: Boolean)

/**
 * These defaults match what mapPollImages uses when the stored settings are missing.
 */
data class PollImages(val answers: List<PollImageAnswer> = emptyList(), val votedUsersCount: Long = 0L,
                      val isActive: Boolean = false)

data class DigestParams(val deviceType: DeviceType, val rubricName: String)

/** Block types of the digest in display order, and the time the digest was stored. */
data class DigestResult(val blocks: List<String>, val updateTimeStamp: Long)

/** Weather, currency and traffic parts of [WeatherCurrencyTraffic]. */
data class WeatherItem(val temperature: Int, val icon: String)

data class CurrencyItem(val usd: Double, val eur: Double)

data class TrafficItem(val level: Int, val description: String)

data class NewsListParams(val rubricName: String? = null, val themeName: String? = null,
                          val tagName: String? = null, val themeAlias: String? = null,
                          val category: String? = null, val header: String = "",
                          val isHeaderSearch: Boolean = false)

/**
 * This is a plain class, not a data class, so two instances with the same values are not equal. By
 * default it asks for the first 20 items and only the header fields.
 */
class PathParams(private val path: String, private val rubricName: String,
                 private val type: SortType = SortType.UNSPECIFIED, private val take: Int = 20,
                 private val skip: Int = 0, private val isHeaderQuery: Boolean = true) {
    fun path() = path
    fun rubricName() = rubricName
    fun type() = type
    fun take() = take
    fun skip() = skip
    fun isHeaderQuery() = isHeaderQuery
}

data class NewsResult(val news: NewsItem)

/** A news; [blocks] and [posts] (texts) are filled only for a full, non-header read. */
data class NewsItem(val id: Long = 0L, val alias: String = "", val header: String = "",
                    val subheader: String = "", val rubric: String = "", val publishAt: Long = 0L,
                    val updatedAt: Long = 0L, val commentsCount: Int = 0, val viewsCount: Long = 0L,
                    val isCommentsAllowed: Boolean = false, val mainPhoto: String? = null,
                    val isFavorite: Boolean = false, val lastVisitedTimeStamp: Long = 0L,
                    val blocks: List<String> = emptyList(), val posts: List<String> = emptyList()) {
    /**
     * Because sort is declared outside the constructor, the data-class equals, hashCode and copy
     * ignore it, and copy() resets it to UNSPECIFIED.
     */
    private var sort = SortType.UNSPECIFIED
    val sortType get() = sort

    /**
     * The sort type is set after construction, so whoever reads sortType must do so after this
     * call.
     */
    fun setSortType(type: SortType) {
        sort = type
    }

    /**
     * Builds a stored entity from this item. An empty rubric gives an empty rubric list. Each
     * block gets an id made of the news id and its index, so news 42 with two blocks gives "42/0"
     * and "42/1".
     */
    fun mapToDetails() = NewsDetailsStoredObject(
            id = id, alias = alias, header = header, subheader = subheader, publishAt = publishAt,
            updateTimeStamp = updatedAt, commentsCount = commentsCount, viewsCount = viewsCount,
            isCommentsAllowed = isCommentsAllowed, mainPhoto = mainPhoto?.let { PhotoStoredObject(it) },
            rubrics = realmListOf(if (rubric.isEmpty()) emptyList() else listOf(RubricStoredObject(rubric))),
            detailsList = realmListOf(blocks.mapIndexed { i, text -> DetailsElementStoredObject("$id/$i", text = text) }))

    companion object {
        fun empty() = NewsItem()
    }
}
