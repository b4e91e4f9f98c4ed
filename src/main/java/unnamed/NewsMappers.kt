/*
 * Converts news entities loaded from Realm into the item classes used by the UI. Where a stored
 * field is null, it puts in an empty string, an empty list, false or a null image URL. Most
 * mappers are pure functions over objects that are already loaded. cascadeDelete and merge change
 * the Realm itself, so by Realm's rules they must run inside a write transaction. cascadeDelete
 * finds owned children by reflection and skips any object marked SharedStoredObject. merge stores
 * incoming objects and appends only the ones not already in the list.
 */
package unnamed

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.SharedStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.SupercoverStoredObject

/**
 * A RealmList built with the no-argument constructor is unmanaged. It is used here as the list
 * value of a new entity before that entity is stored.
 */
fun <T> realmListOf(items: List<T>) = RealmList<T>().apply { addAll(items) }

/** One page of a list: [skip] items left out, then at most [take]. */
fun <T> List<T>.mapPaged(take: Int, skip: Int): List<T> = drop(skip).take(take)

/**
 * A story with null slides maps to a StoryItem with an empty slide list.
 */
fun mapStories(stories: List<StoriesStoredObject>) = StoriesState(stories.map { story ->
    StoryItem(story.id, story.title, story.isViewed, story.slidePosition,
            story.slides.orEmpty().map { SlideItem(it.id, it.image, it.status) })
})

fun mapSupercovers(supercovers: List<SupercoverStoredObject>) =
        supercovers.map { SupercoverItem(it.id, it.header, it.image?.url, it.newsId) }

/** A header query maps the list fields only, leaving out the body blocks and posts. */
fun NewsDetailsStoredObject?.mapNewsDetails(isHeaderQuery: Boolean): NewsItem? = this?.let { news ->
    NewsItem(news.id, news.alias, news.header, news.subheader ?: "",
            news.rubrics?.firstOrNull()?.alias ?: "", news.publishAt, news.updateTimeStamp,
            news.commentsCount, news.viewsCount, news.isCommentsAllowed, news.mainPhoto?.url,
            news.isFavorite, news.lastVisitedTimeStamp,
            if (isHeaderQuery) emptyList() else news.detailsList.orEmpty().map { it.text },
            if (isHeaderQuery) emptyList() else news.posts.orEmpty().map { it.text })
}

/**
 * Each element passes through mapNewsDetails with the same header flag, and the stored order is
 * kept.
 */
fun List<NewsDetailsStoredObject>.mapNewsList(isHeaderQuery: Boolean) =
        mapNotNull { it.mapNewsDetails(isHeaderQuery) }

fun List<VideoOfTheDayStoredObject>.mapVideos() =
        map { VideoItem(it.id, it.header, it.video ?: "", it.updatedAt) }

fun List<PhotoOfTheDayStoredObject>.mapPhotos() =
        map { PhotoItem(it.id, it.header, it.image?.url ?: "", it.updatedAt) }

/**
 * When the poll settings are missing, the poll is treated as inactive. When answers are missing,
 * the answer list is empty.
 */
fun ImagesPollStoredObject?.mapPollImages(): PollImages? = this?.let { poll ->
    PollImages(poll.answers.orEmpty().map { PollImageAnswer(it.id, it.votesCount, it.isVoted) },
            poll.votedUsersCount, poll.settingsPoll?.isActive ?: false)
}

/**
 * The block types keep the order of the config list.
 */
fun mapDigest(config: List<ConfigItemStoredObject>, updateTimeStamp: Long) =
        DigestResult(config.map { it.type }, updateTimeStamp)

/**
 * Each part is null on its own when its stored object is missing, so a cached weather value can
 * show without currency or traffic.
 */
fun mapWeatherCurrencyTraffic(weather: WeatherStoredObject?, currency: CurrencyStoredObject?,
                              traffic: TrafficStoredObject?) = WeatherCurrencyTraffic(
        weather?.let { WeatherItem(it.temperature, it.icon) },
        currency?.let { CurrencyItem(it.usd, it.eur) },
        traffic?.let { TrafficItem(it.level, it.description) })

/**
 * Deletes this object and, first, every object it owns: single links and list elements,
 * recursively; shared lookup rows stay.
 */
fun RealmObject.cascadeDelete() {
    // Reflection visits every public getter with no parameters. getClass also matches, but it
    // returns a Class, so the when below ignores it along with every other value that is not a
    // RealmObject or a RealmList.
    javaClass.methods.filter { it.parameterCount == 0 && it.name.startsWith("get") }.forEach {
        // On a managed object, calling the getter reads the linked value from the Realm.
        when (val value = it.invoke(this)) {
            is RealmObject -> value.deleteOwned()
            is RealmList<*> -> value.toList().forEach { item -> (item as? RealmObject)?.deleteOwned() }
        }
    }
    // The object is deleted last. Once it is deleted it becomes invalid, and its getters can no
    // longer be read to find its children.
    deleteFromRealm()
}

private fun RealmObject.deleteOwned() {
    // A shared object is neither deleted nor entered, so the objects under it are kept as well.
    if (this !is SharedStoredObject) cascadeDelete()
}

/**
 * Stored items followed by the incoming ones not among them; incoming items are stored, so one
 * with the same primary key as a stored item updates it. Null or empty [other] keeps this list.
 */
fun <T : RealmObject> RealmList<T>?.merge(other: RealmList<T>?, realm: Realm): RealmList<T>? {
    // Returns this list unchanged, which may be null, so nothing is written to the Realm.
    if (other.isNullOrEmpty()) return this
    // With no stored list, the result starts as a new unmanaged list that holds only the stored
    // incoming items.
    val result = this ?: RealmList()
    // copyToRealmOrUpdate inserts each incoming object or updates it by primary key. Only managed
    // copies that are not already contained get appended, in the order they came in.
    realm.copyToRealmOrUpdate(other).forEach { if (it !in result) result.add(it) }
    return result
}
