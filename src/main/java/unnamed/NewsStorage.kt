/*
 * Defines the local cache that the news feature reads and writes. Reads return mapped UI items
 * such as NewsItem, StoryItem and PollResult. Writes accept stored entities or network response
 * objects. Many writes return a Boolean to report success. Stories come both as a Flowable that
 * keeps emitting and as a one-off StoriesState snapshot.
 */
package unnamed

import io.reactivex.Flowable
import ru.fenroria.news.lib.news.data.response.StoriesResponse
import ru.fenroria.news.lib.news.data.storage.entities.ParsedDigestBundle
import ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.NewsPostsStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject

/** Local store of stories, digests, news, visits, favourites and polls. */
interface NewsStorage {
    /**
     * The Flowable keeps emitting as the stored stories change, while getStoriesState returns the
     * current stories just once.
     */
    fun getStories(): Flowable<List<StoryItem>>
    fun getStoriesState(): StoriesState
    fun getSupercovers(): List<SupercoverItem>
    /**
     * This is paged by a page number and a count per page, unlike getPathNews, which takes the
     * take and skip values inside PathParams.
     */
    fun getRecentlyVisited(page: Int, count: Int): List<NewsItem>
    /**
     * PathParams also decides whether the returned items carry only header fields or also their
     * blocks and posts.
     */
    fun getPathNews(params: PathParams): List<NewsItem>
    fun addPosts(newsId: Long, newsPostsStoredObject: NewsPostsStoredObject)
    fun getWeatherCurrencyTraffic(): WeatherCurrencyTraffic
    fun saveStories(storiesResponse: StoriesResponse, readyTime: Int): Boolean
    fun saveDigestBundle(bundle: ParsedDigestBundle): Boolean
    fun deleteStories(): Boolean
    /**
     * Stores the items under the list described by parameters, so a later getNewsByParams with the
     * same parameters can read them back.
     */
    fun saveNewsToCache(newsList: List<NewsItem>, parameters: NewsListParams)
    fun getDigest(parameters: DigestParams): DigestResult?
    fun getNewsByParams(parameters: NewsListParams, page: Int, count: Int): List<NewsItem>
    fun getLastVisitedTimeStamp(newsId: Long): Long
    fun isNewsUnvisited(newsId: Long): Boolean
    fun markNewsViewed(id: Long, time: Long): Boolean
    /**
     * Either id or alias can be null, so a news can be found by whichever key the caller has. The
     * result wraps a single NewsItem.
     */
    fun getNewsByIdOrAlias(id: Long?, alias: String?): NewsResult
    fun getVideoOfTheDay(rubricName: String, page: Int): List<VideoItem>
    fun getPhotosOfTheDay(rubricName: String, page: Int): List<PhotoItem>
    fun getFavoriteNews(page: Int, count: Int): List<NewsItem>
    fun setFavorite(newsId: Long, isFavorite: Boolean): Boolean
    /**
     * Returns a PollResult even when nothing is stored, as the non-null return type requires.
     * PollResult.empty() is the natural placeholder.
     */
    fun getPollResult(newsId: Long, pollId: String): PollResult
    fun getOpinions(): List<OpinionItem>
    fun getPollImages(newsId: Long): PollImages
    fun sentReaction(slideId: Long, status: String): Boolean
    fun markStoryViewed(storyId: Long, currentPosition: Int): Boolean
    fun updatePollImages(newsId: Long, pollImagesStoredObject: ImagesPollStoredObject)
    fun addPollResults(pollResults: List<PollResultStoredObject>, newsId: Long): Boolean
    fun updatePollResult(pollResultStoredObject: PollResultStoredObject, newsId: Long)
    /**
     * Returns a String, so a missing vote also has to come back as some string.
     */
    fun getUserVote(newsId: Long): String
    fun updateNewsDetails(newsDetails: NewsDetailsStoredObject): Boolean
    fun setUserVote(newsId: Long, vote: String, hasVoted: Boolean)
    fun deleteOldNews()
}
