/*
 * Persists and reads a news app's offline data in a Realm database: stories, digest bundles, news
 * details, polls, votes, favourites and visit history. Each public operation opens its own Realm
 * through the wrapper, runs queries or a write transaction, and closes it in finally. Read results
 * are mapped into plain item types before the Realm closes, because managed Realm objects cannot
 * be used after that. Writes that touch several object types go through private helpers that take
 * the caller's Realm, so they all share one transaction. Most failures are swallowed and turned
 * into an empty value, null or false.
 */
package unnamed

import android.annotation.SuppressLint

import io.reactivex.Flowable
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort

import ru.fenroria.news.lib.news.data.response.StoriesResponse
import ru.fenroria.news.lib.news.data.response.mapper.parse
import ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.ParsedDigestBundle
import ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.NewsPostsStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject
import ru.fenroria.news.lib.news.data.storage.entities.details.SupercoverStoredObject

/**
 * NewsStorage backed by Realm. No Realm instance is kept between calls: each method gets a fresh
 * one from realmWrapper and must close it on every path, including early returns and exceptions.
 */
class NewsRealmStorage(private val realmWrapper: RealmWrapper) : NewsStorage {

    /**
     * The result of the inner stream calls is not consumed here, which is why the CheckResult lint
     * warning is silenced.
     */
    @SuppressLint("CheckResult")
    override fun getStories(): Flowable<List<StoryItem>> {
        // The Realm stays open as long as the returned Flowable lives. It is closed by doFinally
        // when the stream terminates or is cancelled, or right away in the catch block if building
        // the stream throws.
        val realm = realmWrapper.newRealm()
        return try {
            // asFlowable on managed results emits again whenever stored stories change, so
            // subscribers see a fresh, reordered list after every write.
            realm.where(StoriesStoredObject::class.java)
                    .findAll()
                    .sort("id", Sort.DESCENDING)
                    .asFlowable<RealmResults<StoriesStoredObject>>()
                    .doFinally { realm.close() }
                    .map {
                        // not yet viewed stories go first
                        val stories = arrayListOf<StoryItem>()
                        // Unviewed stories come first and viewed ones after, each group in the
                        // order mapStories returns. With stories A (viewed), B and C (not viewed),
                        // the output is B, C, A.
                        stories.addAll(mapStories(it).stories.filter { !it.isViewed })
                        stories.addAll(mapStories(it).stories.filter { it.isViewed })
                        return@map stories
                    }
        } catch (e: Exception) {
            // Building the query failed, so no stream will ever close this Realm; close it here
            // and emit one empty list instead.
            realm.close()
            Flowable.just(arrayListOf())
        }
    }

    /**
     * Sorting on isViewed ascending puts false before true, so unviewed stories come first in the
     * snapshot. Any failure yields a default StoriesState.
     */
    override fun getStoriesState(): StoriesState {
        val realm = realmWrapper.newRealm()
        return try {
            realm.where(StoriesStoredObject::class.java)
                    .findAll()
                    .sort("isViewed", Sort.ASCENDING)
                    .let { mapStories(it) }
        } catch (e: Exception) {
            StoriesState()
        } finally {
            realm.close()
        }
    }

    /**
     * Returns the stored supercovers mapped to items, or an empty list if anything throws.
     */
    override fun getSupercovers(): List<SupercoverItem> {
        val realm = realmWrapper.newRealm()
        return try {
            val result = realm.where(SupercoverStoredObject::class.java)
                    .findAll()
            mapSupercovers(result)
        } catch (e: Exception) {
            listOf()
        } finally {
            realm.close()
        }
    }

    /**
     * Only news with a nonzero lastVisitedTimeStamp counts as visited. Newest visit comes first.
     */
    override fun getRecentlyVisited(page: Int, count: Int): List<NewsItem> {
        val realm = realmWrapper.newRealm()
        return try {
            // The paging arguments are count and (page - 1) * count. For page 3 with count 20,
            // that is 20 and 40; page is expected to start at 1.
            val result = realm.where(NewsDetailsStoredObject::class.java)
                    .notEqualTo("lastVisitedTimeStamp", 0)
                    .findAll()
                    .sort("lastVisitedTimeStamp", Sort.DESCENDING)
                    .mapPaged(count, (page - 1) * count)
            result.mapNewsList(true)
        } catch (e: Exception) {
            emptyList()
        } finally {
            realm.close()
        }
    }

    /**
     * Path entries are filtered and sorted by queryPaths, paged with the params' own take and skip
     * values, then resolved into news items. Entries whose news is missing are dropped.
     */
    override fun getPathNews(params: PathParams): List<NewsItem> {
        val realm = realmWrapper.newRealm()
        return try {
            queryPaths(realm, params)
                    .mapPaged(params.take(), params.skip())
                    .loadNewsFromPaths(realm, params)
        } catch (e: Exception) {
            emptyList()
        } finally {
            realm.close()
        }
    }

    /**
     * Does nothing when there are no posts. The posts are stored, then prepended to the news
     * item's post list in reverse order, and the item's updateTimeStamp is taken from the batch.
     */
    override fun addPosts(newsId: Long, newsPostsStoredObject: NewsPostsStoredObject) {
        val posts = newsPostsStoredObject.posts
        if (posts.isNullOrEmpty()) return
        val realm = realmWrapper.newRealm()
        try {
            realm.beginTransaction()
            val newsDetails = realm
                    .where(NewsDetailsStoredObject::class.java)
                    .equalTo("id", newsId)
                    .findFirst() ?: return
            // Posts must be managed before they can be linked into the managed posts list.
            realm.copyToRealmOrUpdate(posts)
            // Each batch goes to the front of the list. Incoming [p1, p2, p3] becomes [p3, p2, p1]
            // ahead of the older posts.
            newsDetails.posts?.addAll(0, posts.reversed())
            newsDetails.updateTimeStamp = newsPostsStoredObject.timeStamp
            realm.commitTransaction()
        } catch (e: Exception) {
            if (realm.isInTransaction) realm.cancelTransaction()
        } finally {
            realm.close()
        }
    }

    /**
     * Each of the three singletons may be missing independently. The failure value has all three
     * set to null.
     */
    override fun getWeatherCurrencyTraffic(): WeatherCurrencyTraffic {
        val realm = realmWrapper.newRealm()
        return try {
            val weather = realm
                    .where(WeatherStoredObject::class.java)
                    .findFirst()
            val currency = realm
                    .where(CurrencyStoredObject::class.java)
                    .findFirst()
            val traffic = realm
                    .where(TrafficStoredObject::class.java)
                    .findFirst()
            mapWeatherCurrencyTraffic(weather, currency, traffic)
        } catch (e: Exception) {
            WeatherCurrencyTraffic(null, null, null)
        } finally {
            realm.close()
        }
    }

    /**
     * Returns false without touching the database when the response has no data.
     */
    override fun saveStories(storiesResponse: StoriesResponse, readyTime: Int): Boolean {
        when {
            storiesResponse.data.isNullOrEmpty() -> return false
            else -> {
                val realm = realmWrapper.newRealm()
                try {
                    realm.beginTransaction()

                    // Stored stories whose id no longer appears in the parsed response are
                    // collected and then cascade-deleted within the same transaction.
                    val result = realm.where(StoriesStoredObject::class.java).findAll()
                    val data = storiesResponse.parse()
                    val toDelete = RealmList<StoriesStoredObject>()
                    result.filterTo(toDelete) { item -> data.find { it.id == item.id } == null }

                    toDelete.forEach {
                        it.cascadeDelete()
                    }

                    // Re-queried after the deletions so the lookups below only see stories that
                    // survived.
                    val newResult = realm.where(StoriesStoredObject::class.java).findAll()
                    if (data.isNotEmpty()) {
                        // A new id is inserted as parsed. For a known id, a viewed stored story is
                        // written back as it is, so its viewed state and slide position survive a
                        // refresh. An unviewed one is overwritten with the fresh copy.
                        data.forEach { parsed ->
                            val id = newResult.find { it.id == parsed.id }?.id
                            if (id == null) realm.insertOrUpdate(parsed) else {
                                val existing = newResult.find { it.id == id }
                                if (existing != null) {
                                    if (existing.isViewed) {
                                        realm.insertOrUpdate(existing)
                                    } else {
                                        realm.insertOrUpdate(parsed)
                                    }
                                }
                            }
                        }
                    } else {
                        deleteStories()
                    }

                    // Returns true only after this commit. Any exception cancels the transaction
                    // and returns false.
                    realm.commitTransaction()
                } catch (e: Exception) {
                    if (realm.isInTransaction) realm.cancelTransaction()
                    return false
                } finally {
                    realm.close()
                }
                return true
            }
        }
    }

    /**
     * The first transaction only clears supercovers. It is committed on its own, so supercovers
     * stay cleared even if the second transaction fails; a failure in the first one is ignored.
     */
    override fun saveDigestBundle(bundle: ParsedDigestBundle): Boolean {
        val realm = realmWrapper.newRealm()
        try {
            realm.beginTransaction()
            deleteSupercovers(realm)
            realm.commitTransaction()
        } catch (e: Exception) {
            if (realm.isInTransaction) realm.cancelTransaction()
        }
        try {
            // All parts of the bundle are written in one transaction, so either all of them commit
            // or none do. A true result means this commit succeeded.
            realm.beginTransaction()
            with(bundle) {
                // Config, digest meta, photos, videos and paths are replaced per rubric. Weather,
                // currency, traffic and opinions are replaced globally. News is merged item by
                // item.
                replaceConfigItems(rubricName, config, realm)
                replaceDigestMeta(rubricName, meta, realm)
                replaceWeather(weather, realm)
                replaceCurrency(currency, realm)
                replaceTraffic(traffic, realm)
                replacePhotoOfTheDay(rubricName, photoList, realm)
                replaceVideoOfTheDay(rubricName, videoList, realm)
                replaceSupercovers(supercoverList, realm)
                upsertNewsList(newsList, realm)
                replacePaths(rubricName, path, realm)
                replaceOpinions(opinionList, realm)
            }
            realm.commitTransaction()
            return true
        } catch (e: Exception) {
            if (realm.isInTransaction) realm.cancelTransaction()
        } finally {
            realm.close()
        }
        return false
    }

    /**
     * Cascade-deletes every stored story. Returns false if anything throws.
     */
    override fun deleteStories(): Boolean {
        val realm = realmWrapper.newRealm()
        try {
            realm.beginTransaction()
            realm.where(StoriesStoredObject::class.java).findAll().forEach { it.cascadeDelete() }
            realm.commitTransaction()
        } catch (e: Exception) {
            return false
        } finally {
            realm.close()
        }
        return true
    }

    /**
     * Header-search results are never cached. Each item is saved in two separate transactions, one
     * for its list-params link and one for its details. A failure for one item does not stop the
     * rest, because the Boolean results are ignored.
     */
    override fun saveNewsToCache(newsList: List<NewsItem>, parameters: NewsListParams) {
        if (parameters.isHeaderSearch) return
        newsList.forEach {
            saveNewsParams(parameters, it)
            saveNewsDetails(it.mapToDetails())
        }
    }

    /**
     * Picks config rows flagged for the device type and the requested rubric, ordered by position.
     * If no meta row exists for the rubric, the update timestamp is 0. Any exception returns null.
     */
    override fun getDigest(parameters: DigestParams): DigestResult? {
        val realm = realmWrapper.newRealm()

        try {
            // The flag name is used directly as a boolean column name in the query below.
            val propertyName = getDeviceFlagName(parameters.deviceType)

            val config = realm.where(ConfigItemStoredObject::class.java)
                    .equalTo(propertyName, true)
                    .and()
                    .equalTo("rubricName", parameters.rubricName)
                    .findAll()
                    .sort("position", Sort.ASCENDING)

            val meta = realm.where(DigestMetaStoredObject::class.java)
                    .equalTo("rubricName", parameters.rubricName)
                    .findFirst()

            return mapDigest(config, meta?.updateTimeStamp ?: 0L)
        } catch (e: Exception) {
            return null
        } finally {
            realm.close()
        }
    }

    /**
     * A header search matches header or subheader text on news details. Any other request goes
     * through the stored list-params links.
     */
    override fun getNewsByParams(parameters: NewsListParams, page: Int, count: Int): List<NewsItem> {
        val realm = realmWrapper.newRealm()
        try {
            return if (parameters.isHeaderSearch) queryNewsByHeader(parameters, page, count, realm)
                    else queryNewsByParams(parameters, page, count, realm)
        } catch (e: Exception) {
            return listOf()
        } finally {
            realm.close()
        }

    }

    /**
     * Returns 0 both for a news item never visited and for one that is not stored.
     */
    override fun getLastVisitedTimeStamp(newsId: Long): Long {
        val realm = realmWrapper.newRealm()
        try {
            val news = realm.where(NewsDetailsStoredObject::class.java)
                    .equalTo("id", newsId)
                    .findFirst()
            return news?.lastVisitedTimeStamp ?: 0L
        } catch (e: Exception) {
            return 0L
        } finally {
            realm.close()
        }
    }

    /**
     * Treats a missing news item, or a failed lookup, as unvisited.
     */
    override fun isNewsUnvisited(newsId: Long): Boolean {
        val realm = realmWrapper.newRealm()
        try {
            val news = realm.where(NewsDetailsStoredObject::class.java)
                    .equalTo("id", newsId)
                    .findFirst()
            return (news?.lastVisitedTimeStamp ?: 0L) == 0L
        } catch (e: Exception) {
            return true
        } finally {
            realm.close()
        }
    }

    /**
     * Records the visit time and adds one to viewsCount. Returns true even when no news item has
     * this id, as long as the commit succeeds.
     */
    override fun markNewsViewed(id: Long, time: Long): Boolean {
        val realm = realmWrapper.newRealm()
        try {
            realm.beginTransaction()
            val news = realm.where(NewsDetailsStoredObject::class.java)
                    .equalTo("id", id)
                    .findFirst()
            news?.lastVisitedTimeStamp = time
            if (news != null) news.viewsCount = news.viewsCount + 1
            realm.commitTransaction()
            return true
        } catch (e: Exception) {
            if (realm.isInTransaction) realm.cancelTransaction()
        } finally {
            realm.close()
        }
        return false
    }

    /**
     * A non-null id takes precedence, and alias is only used when id is null; a null alias is
     * queried as an empty string. A lookup with no match, or an exception, gives a NewsResult
     * wrapping NewsItem.empty().
     */
    override fun getNewsByIdOrAlias(id: Long?, alias: String?): NewsResult {
        val realm = realmWrapper.newRealm()
        try {
            val
                    result =
                    when (id) {
                        null ->
                            realm
                                    .where(NewsDetailsStoredObject::class.java)
                                    .equalTo("alias", alias ?: "")
                                    .findFirst()
                        else ->
                            realm
                                    .where(NewsDetailsStoredObject::class.java)
                                    .equalTo("id", id)
                                    .findFirst()
                    }
                            .mapNewsDetails(false)
            return when (result) {
                null -> NewsResult(NewsItem.empty())
                else -> NewsResult(result)
            }
        } catch (e: Exception) {
            return NewsResult(NewsItem.empty())
        } finally {
            realm.close()
        }
    }

    /**
     * Newest first by updatedAt. Here page is passed as the first paging argument and 0 as the
     * second, unlike the news queries, which compute an offset.
     */
    override fun getVideoOfTheDay(rubricName: String, page: Int): List<VideoItem> {
        val realm = realmWrapper.newRealm()
        try {
            return realm
                    .where(VideoOfTheDayStoredObject::class.java)
                    .equalTo("rubricName", rubricName)
                    .findAll()
                    .sort("updatedAt", Sort.DESCENDING)
                    .mapPaged(page, 0)
                    .mapVideos()
        } catch (e: Exception) {
            return listOf()
        } finally {
            realm.close()
        }
    }

    /**
     * Same query and paging shape as getVideoOfTheDay, applied to photo-of-the-day rows.
     */
    override fun getPhotosOfTheDay(rubricName: String, page: Int): List<PhotoItem> {
        val realm = realmWrapper.newRealm()
        try {
            return realm
                    .where(PhotoOfTheDayStoredObject::class.java)
                    .equalTo("rubricName", rubricName)
                    .findAll()
                    .sort("updatedAt", Sort.DESCENDING)
                    .mapPaged(page, 0)
                    .mapPhotos()
        } catch (e: Exception) {
            return listOf()
        } finally {
            realm.close()
        }
    }

    /**
     * Favourites are ordered by publish time, newest first, and paged like the other news lists.
     */
    override fun getFavoriteNews(page: Int, count: Int): List<NewsItem> {
        val realm = realmWrapper.newRealm()
        try {
            return realm
                    .where(NewsDetailsStoredObject::class.java)
                    .equalTo("isFavorite", true)
                    .findAll()
                    .sort("publishAt", Sort.DESCENDING)
                    .mapPaged(count, (page - 1) * count)
                    .mapNewsList(true)
        } catch (e: Exception) {
            return listOf()
        } finally {
            realm.close()
        }
    }

    /**
     * Returns true once the commit succeeds, whether or not a news item with this id exists.
     */
    override fun setFavorite(newsId: Long, isFavorite: Boolean): Boolean {
        val realm = realmWrapper.newRealm()
        try {
            realm.beginTransaction()
            val newsDetails =
                    realm
                            .where(NewsDetailsStoredObject::class.java)
                            .equalTo("id", newsId)
                            .findFirst()
            newsDetails?.isFavorite = isFavorite
            realm.commitTransaction()
            return true
        } catch (e: Exception) {
            if (realm.isInTransaction) realm.cancelTransaction()
        } finally {
            realm.close()
        }
        return false
    }

    /**
     * Finds the poll result with a matching pollId on the news item. A missing news item, a
     * missing poll or an exception all give PollResult.empty().
     */
    override fun getPollResult(newsId: Long, pollId: String): PollResult {
        val realm = realmWrapper.newRealm()
        try {
            val pollResult =
                    realm
                            .where(NewsDetailsStoredObject::class.java)
                            .equalTo("id", newsId)
                            .findFirst()
                            ?.pollResults
                            ?.find { it.pollId == pollId }
            return pollResult?.mapPollResult() ?: PollResult.empty()
        } catch (e: Exception) {
            return PollResult.empty()
        } finally {
            realm.close()
        }
    }

    override fun getOpinions(): List<OpinionItem> {
        val realm = realmWrapper.newRealm()
        try {
            return realm
                    .where(OpinionStoredObject::class.java)
                    .findAll()
                    .mapOpinions()
        } catch (e: Exception) {
            return listOf()
        } finally {
            realm.close()
        }
    }

    /**
     * Uses the last details element that carries an images poll. Returns an empty PollImages when
     * none exists or mapping yields null.
     */
    override fun getPollImages(newsId: Long): PollImages {
        val realm = realmWrapper.newRealm()
        try {
            val news = realm.where(NewsDetailsStoredObject::class.java)
                    .equalTo("id", newsId)
                    .findFirst()
            return news?.detailsList?.findLast { it.imagesPoll != null }?.imagesPoll
                    .mapPollImages()
                    ?: PollImages()
        } catch (e: Exception) {
            return PollImages()
        } finally {
            realm.close()
        }
    }

    /**
     * Sets the reaction status on the slide. Returns true only when the slide exists and the
     * commit succeeds.
     */
    override fun sentReaction(slideId: Long, status: String): Boolean {
        val realm = realmWrapper.newRealm()
        try {
            realm.beginTransaction()
            val slide = realm.where(SlideStoredObject::class.java)
                    .equalTo("id", slideId)
                    .findFirst()
            slide?.let {
                it.status = status
                realm.commitTransaction()
                return true
            }
        } catch (e: Exception) {
        } finally {
            realm.close()
        }
        return false
    }

    /**
     * Only acts on a story not yet viewed, and returns false for an already viewed or missing
     * story.
     */
    override fun markStoryViewed(storyId: Long, currentPosition: Int): Boolean {
        val realm = realmWrapper.newRealm()
        try {
            realm.beginTransaction()
            realm.where(StoriesStoredObject::class.java)
                    .equalTo("id", storyId)
                    .findFirst()?.let {
                if (!it.isViewed) {
                    it.timeStamp = System.currentTimeMillis()
                    // A story counts as seen when it has one slide or currentPosition is its last
                    // index. With 5 slides, position 4 marks it viewed, while position 2 does not.
                    it.isViewed = isStorySeen(it, currentPosition)
                    // The next slide to resume from is stored. With 5 slides and currentPosition
                    // 2, it becomes 3. A seen or single-slide story resets to 0.
                    val position = if (it.slides?.size != 1
                            && (it.slides?.size
                                    ?: 0) != currentPosition + 1 && !isStorySeen(it, currentPosition)) {
                        currentPosition + 1
                    } else {
                        0
                    }
                    it.slidePosition = position
                    realm.commitTransaction()
                    return true
                }
            }
        } catch (e: Exception) {
        } finally {
            realm.close()
        }
        return false
    }

    /**
     * Only runs when the incoming poll has answers. Every details element that already has an
     * images poll is updated in place from the incoming values.
     */
    override fun updatePollImages(newsId: Long, pollImagesStoredObject: ImagesPollStoredObject) {
        if (!pollImagesStoredObject.answers.isNullOrEmpty()) {
            val realm = realmWrapper.newRealm()
            try {
                realm.beginTransaction()
                val newsDetails =
                        realm
                                .where(NewsDetailsStoredObject::class.java)
                                .equalTo("id", newsId)
                                .findFirst()
                newsDetails?.detailsList?.forEach {
                    it.imagesPoll?.let { detailImages ->
                        pollImagesStoredObject.settingsPoll?.isActive?.let { active ->
                            detailImages.settingsPoll!!.isActive = active
                        }
                        // Stored answers are matched to incoming ones by id and take their
                        // votesCount and isVoted. Stored answers with no match keep their old
                        // values, and incoming answers with no stored match are ignored.
                        detailImages.votedUsersCount = pollImagesStoredObject.votedUsersCount
                        detailImages.answers?.forEach {
                            storedAnswer ->
                            pollImagesStoredObject.answers?.find { it.id == storedAnswer.id }
                                    ?.let { answer ->
                                        storedAnswer.votesCount = answer.votesCount
                                        storedAnswer.isVoted = answer.isVoted
                                    }
                        }
                        realm.copyToRealmOrUpdate(it)
                    }
                }
                realm.commitTransaction()
            } catch (e: Exception) {
            } finally {
                realm.close()
            }
        }
    }

    /**
     * Returns false for an empty list. Otherwise all results are stored, and the news item's list
     * is emptied with deleteAll and refilled with them.
     */
    override fun addPollResults(pollResults: List<PollResultStoredObject>, newsId: Long): Boolean {
        return if (pollResults.isEmpty()) false else {
            var result = false
            val realm = realmWrapper.newRealm()
            try {
                realm.beginTransaction()
                val newsDetails = realm.where(NewsDetailsStoredObject::class.java)
                        .equalTo("id", newsId)
                        .findFirst()
                pollResults.forEach { realm.copyToRealmOrUpdate(it) }
                newsDetails?.pollResults?.deleteAll()
                newsDetails?.pollResults?.addAll(pollResults)
                realm.commitTransaction()
                // true means the transaction committed, even if no news item with this id exists;
                // then the results are stored but linked nowhere.
                result = true
            } catch (e: Exception) {
                if (realm.isInTransaction) realm.cancelTransaction()
            } finally {
                realm.close()
            }
            result
        }
    }

    /**
     * Returns early when the news item is missing. Only entries whose pollId matches are replaced;
     * if none match, the result is stored but not added to the list.
     */
    override fun updatePollResult(pollResultStoredObject: PollResultStoredObject, newsId: Long) {
        val realm = realmWrapper.newRealm()
        try {
            realm.beginTransaction()
            val newsDetails = realm.where(NewsDetailsStoredObject::class.java)
                    .equalTo("id", newsId)
                    .findFirst() ?: return
            realm.copyToRealmOrUpdate(pollResultStoredObject)
            newsDetails.pollResults?.let { pollResults ->
                for (index in 0 until pollResults.size) {
                    val pollResult = pollResults[index]
                    if (pollResult?.pollId == pollResultStoredObject.pollId) {
                        newsDetails.pollResults?.set(index, pollResultStoredObject)
                    }
                }
                realm.commitTransaction()
            }
        } catch (e: Exception) {
            if (realm.isInTransaction) realm.cancelTransaction()
        } finally {
            realm.close()
        }
    }

    /**
     * Returns an empty string when the news item, its vote or the lookup is missing.
     */
    override fun getUserVote(newsId: Long): String {
        val realm = realmWrapper.newRealm()
        try {
            return realm
                    .where(NewsDetailsStoredObject::class.java)
                    .equalTo("id", newsId)
                    .findFirst()
                    ?.userVote ?: ""
        } catch (e: Exception) {
            return ""
        } finally {
            realm.close()
        }
    }

    /**
     * Wraps mergeFavoriteNews in a transaction and returns false if anything throws.
     */
    override fun updateNewsDetails(newsDetails: NewsDetailsStoredObject): Boolean {
        val realm = realmWrapper.newRealm()
        try {
            realm.beginTransaction()
            mergeFavoriteNews(newsDetails, realm)
            realm.commitTransaction()
        } catch (e: Exception) {
            if (realm.isInTransaction) realm.cancelTransaction()
            return false
        } finally {
            realm.close()
        }
        return true
    }

    /**
     * Stores the new vote and, when hasVoted is set, moves one count from the old option to the
     * new one. With old "a" and new "b", b goes up by 1 and a goes down by 1, never below 0. If
     * the new vote equals the old one, the first branch wins and the count only rises.
     */
    override fun setUserVote(newsId: Long, vote: String, hasVoted: Boolean) {
        val realm = realmWrapper.newRealm()
        try {
            realm.beginTransaction()
            realm.where(NewsDetailsStoredObject::class.java)
                    .equalTo("id", newsId).findFirst()
                    ?.let {
                        val oldVote = it.userVote ?: ""
                        it.userVote = vote
                        if (hasVoted) {
                            it.votes?.forEach { pollVote ->
                                when {
                                    pollVote.name == vote -> pollVote.count = (pollVote.count + 1)
                                    pollVote.name == oldVote
                                            && (pollVote.count) > 0 -> pollVote.count = pollVote.count - 1
                                }
                            }
                        }
                    }
            realm.commitTransaction()
        } catch (e: Exception) {
        } finally {
            realm.close()
        }
    }

    override fun deleteOldNews() {
        val realm = realmWrapper.newRealm()
        try {
            // 30 days
            val lastTimeStamp = System.currentTimeMillis() - 2592000000
            realm.beginTransaction()
            // Favourites are kept no matter how old they are. Every other item last updated before
            // the cutoff is cascade-deleted.
            realm.where(NewsDetailsStoredObject::class.java)
                    .lessThan("updateTimeStamp", lastTimeStamp)
                    .and()
                    .equalTo("isFavorite", false)
                    .findAll()
                    .forEach {
                        it.cascadeDelete()
                    }
            realm.commitTransaction()
        } catch (e: Exception) {
            if (realm.isInTransaction) realm.cancelTransaction()
        } finally {
            realm.close()
        }
    }

    /**
     * Used by upsertNews for items already stored. Server fields overwrite the stored ones, while
     * local fields such as favourite state, visit time and vote are left untouched.
     */
    private fun mergeNewsDetails(existing: NewsDetailsStoredObject,
                                 toMerge: NewsDetailsStoredObject,
                                 realm: Realm) {

        val rubrics = existing.rubrics.merge(toMerge.rubrics, realm)
        val themes = existing.themes.merge(toMerge.themes, realm)
        val formats = existing.formats.merge(toMerge.formats, realm)
        // A new main photo replaces the old managed one, which is deleted first. Without a new
        // photo the old one is kept.
        val mainPhoto = if (toMerge.mainPhoto != null) {
            existing.mainPhoto?.deleteFromRealm()
            realm.copyToRealmOrUpdate(toMerge.mainPhoto!!)
        } else existing.mainPhoto
        val trend = if (toMerge.trend != null) toMerge.trend else existing.trend
        // A null or empty incoming subheader keeps the stored subheader, and a null trend keeps
        // the stored trend.
        val subheader = if (toMerge.subheader != null && toMerge.subheader!!.isNotEmpty()) toMerge.subheader else existing.subheader
        // viewsCount never goes down. If 120 is stored and 80 arrives, 120 stays.
        val viewsCount = if (toMerge.viewsCount > existing.viewsCount)
            toMerge.viewsCount else existing.viewsCount

        existing.apply {
            commentsCount = toMerge.commentsCount
            this.formats = formats
            header = toMerge.header
            this.mainPhoto = mainPhoto
            publishAt = toMerge.publishAt
            this.rubrics = rubrics
            this.subheader = subheader
            this.themes = themes
            this.trend = trend
            this.viewsCount = viewsCount
            updateTimeStamp = toMerge.updateTimeStamp
            isCommentsAllowed = toMerge.isCommentsAllowed
            hasMainPhotoCommercialLabel = toMerge.hasMainPhotoCommercialLabel
        }
    }

    /**
     * Puts the preserved poll, with its answers and vote state, into every details element of the
     * new copy that has a poll, taking only settingsPoll from the fresh data. All such elements
     * end up pointing at the same saved object.
     */
    private fun relinkImagesPoll(newDetails: NewsDetailsStoredObject, imagesPoll: ImagesPollStoredObject?) {
        imagesPoll?.let { savedPoll ->
            newDetails.detailsList?.forEach { element ->
                element.imagesPoll?.let { newPoll ->
                    savedPoll.settingsPoll = newPoll.settingsPoll
                    element.imagesPoll = savedPoll
                }
            }
        }
    }

    /**
     * Copies the first images poll out of Realm, giving an unmanaged copy that survives the
     * cascade delete in mergeFavoriteNews.
     */
    private fun findImagesPoll(newsDetails: NewsDetailsStoredObject?, realm: Realm): ImagesPollStoredObject? = newsDetails
            ?.detailsList
            ?.find { it.imagesPoll != null }
            ?.imagesPoll
            ?.let { realm.copyFromRealm(it) }

    /**
     * Replaces the stored news item with a full fresh copy while carrying over local state from
     * the old one: favourite flag, last visit, user vote, meta theme name and images poll.
     * viewsCount becomes the larger of the old and new values.
     */
    private fun mergeFavoriteNews(newsDetails: NewsDetailsStoredObject, realm: Realm) {
        val existing =
                realm
                        .where(NewsDetailsStoredObject::class.java)
                        .equalTo("id", newsDetails.id)
                        .findFirst()
        val isFavorite = existing?.isFavorite ?: false
        val lastTimeStamp = existing?.lastVisitedTimeStamp ?: 0L
        val userVote = existing?.userVote ?: ""
        val imagesPoll = findImagesPoll(existing, realm)
        val metaTheme = existing?.metaThemeName ?: ""
        val viewsCount = if (newsDetails.viewsCount > existing?.viewsCount ?: 0L)
            newsDetails.viewsCount else existing?.viewsCount ?: 0L

        // Deletion must come after all old values are read, because a deleted managed object can
        // no longer be accessed.
        existing?.cascadeDelete()
        relinkImagesPoll(newsDetails, imagesPoll)

        newsDetails.isFavorite = isFavorite
        newsDetails.lastVisitedTimeStamp = lastTimeStamp
        newsDetails.viewsCount = viewsCount
        newsDetails.userVote = userVote
        newsDetails.metaThemeName = metaTheme

        realm.copyToRealmOrUpdate(newsDetails)
    }

    /**
     * Cascade-deletes every supercover. Must run inside the caller's transaction.
     */
    private fun deleteSupercovers(realm: Realm) =
            realm
                    .where(SupercoverStoredObject::class.java)
                    .findAll()
                    .apply {
                        this.forEach {
                            it.cascadeDelete()
                        }
                    }

    /**
     * Always clears the rubric's config, even when the new list is empty, so an empty config
     * leaves the rubric with none.
     */
    private fun replaceConfigItems(rubricName: String,
                                   config: List<ConfigItemStoredObject>,
                                   realm: Realm) {
        realm
                .where(ConfigItemStoredObject::class.java)
                .equalTo("rubricName", rubricName)
                .findAll()
                .deleteAllFromRealm()
        config.forEach {
            configItem ->
            realm.copyToRealmOrUpdate(configItem)
        }
    }

    /**
     * Exactly one meta row per rubric is expected after this: old rows are deleted, then the new
     * one is written.
     */
    private fun replaceDigestMeta(rubricName: String,
                                  meta: DigestMetaStoredObject,
                                  realm: Realm) {
        realm
                .where(DigestMetaStoredObject::class.java)
                .equalTo("rubricName", rubricName)
                .findAll()
                .deleteAllFromRealm()
        realm.copyToRealmOrUpdate(meta)
    }

    /**
     * A null weather keeps the stored one. Otherwise all stored weather rows are replaced by the
     * given one.
     */
    private fun replaceWeather(weather: WeatherStoredObject?,
                               realm: Realm) {
        if (weather == null) return
        realm
                .where(WeatherStoredObject::class.java)
                .findAll()
                .deleteAllFromRealm()
        realm.copyToRealmOrUpdate(weather)
    }

    /**
     * Same replace-or-keep rule as replaceWeather, for currency.
     */
    private fun replaceCurrency(currency: CurrencyStoredObject?,
                                realm: Realm) {
        if (currency == null) return
        realm
                .where(CurrencyStoredObject::class.java)
                .findAll()
                .deleteAllFromRealm()
        realm.copyToRealmOrUpdate(currency)
    }

    /**
     * Same replace-or-keep rule as replaceWeather, for traffic.
     */
    private fun replaceTraffic(traffic: TrafficStoredObject?,
                               realm: Realm) {
        if (traffic == null) return
        realm
                .where(TrafficStoredObject::class.java)
                .findAll()
                .deleteAllFromRealm()
        realm.copyToRealmOrUpdate(traffic)
    }

    /**
     * A null or empty list keeps the rubric's current photos. Otherwise they are cascade-deleted
     * and only entries with an image are stored.
     */
    private fun replacePhotoOfTheDay(rubricName: String,
                                     photoList: List<PhotoOfTheDayStoredObject>?,
                                     realm: Realm) {
        if (photoList.isNullOrEmpty()) return
        realm.where(PhotoOfTheDayStoredObject::class.java)
                .equalTo("rubricName", rubricName)
                .findAll()
                .also {
                    it
                            .forEach {
                                it.cascadeDelete()
                            }
                }
        photoList
                .forEach {
                    photo ->
                    when (photo.image) {
                        null -> return@forEach
                        else -> realm.copyToRealmOrUpdate(photo)
                    }
                }
    }

    /**
     * Same as replacePhotoOfTheDay, but entries are skipped when video is null.
     */
    private fun replaceVideoOfTheDay(rubricName: String,
                                     videoList: List<VideoOfTheDayStoredObject>?,
                                     realm: Realm) {
        if (videoList.isNullOrEmpty()) return
        realm.where(VideoOfTheDayStoredObject::class.java)
                .equalTo("rubricName", rubricName)
                .findAll()
                .also {
                    it
                            .forEach {
                                it.cascadeDelete()
                            }
                }
        videoList
                .forEach {
                    video ->
                    when (video.video) {
                        null -> return@forEach
                        else -> realm.copyToRealmOrUpdate(video)
                    }
                }
    }

    /**
     * Nothing is deleted here; old supercovers were already removed by deleteSupercovers in the
     * bundle save.
     */
    private fun replaceSupercovers(supercoverList: List<SupercoverStoredObject>,
                                   realm: Realm) {
        supercoverList.forEach {
            realm.insertOrUpdate(it)
        }
    }

    private fun upsertNewsList(newsList: List<NewsDetailsStoredObject>,
                               realm: Realm) {
        if (newsList.isEmpty()) return
        newsList
                .forEach {
                    upsertNews(it, realm)
                }
    }

    /**
     * A null or empty list keeps the rubric's current paths; otherwise they are all replaced.
     */
    private fun replacePaths(rubricName: String,
                             paths: List<PathStoredObject>?,
                             realm: Realm) {
        if (paths.isNullOrEmpty()) return
        realm
                .where(PathStoredObject::class.java)
                .equalTo("rubricName", rubricName)
                .findAll()
                .deleteAllFromRealm()
        paths
                .forEachIndexed {
                    _, item ->
                    realm.copyToRealmOrUpdate(item)
                }
    }

    /**
     * Only a null list keeps the stored opinions. An empty list deletes them all.
     */
    private fun replaceOpinions(opinions: List<OpinionStoredObject>?,
                                realm: Realm) {
        if (opinions == null) return
        realm
                .where(OpinionStoredObject::class.java)
                .findAll()
                .deleteAllFromRealm()
        realm
                .copyToRealmOrUpdate(opinions)
    }

    /**
     * A new id is copied in as it is. A known id is merged, so local state on the stored item is
     * kept.
     */
    private fun upsertNews(newsDetails: NewsDetailsStoredObject, realm: Realm) {
        val existing =
                realm
                        .where(NewsDetailsStoredObject::class.java)
                        .equalTo("id", newsDetails.id)
                        .findFirst()
        when (existing) {
            null -> insertNews(newsDetails, realm)
            else -> {
                mergeNewsDetails(existing, newsDetails, realm)
            }
        }
    }

    /**
     * The uid joins the news id and four params fields with no separator. For id 12 with rubric
     * "a", theme "b", tag "c" and alias "d", it is "12abcd". Saving again with the same values
     * updates that row instead of adding another.
     */
    private fun saveNewsParams(params: NewsListParams, newsItem: NewsItem): Boolean {
        val realm = realmWrapper.newRealm()
        try {
            val uid =
                    StringBuilder(newsItem.id.toString())
                            .append(params.rubricName)
                            .append(params.themeName)
                            .append(params.tagName)
                            .append(params.themeAlias)
                            .toString()
            val newsParams = ListNewsParamsStoredObject(
                    uid,
                    params.rubricName,
                    params.themeName,
                    params.tagName,
                    newsItem.id,
                    params.category,
                    newsItem.rubric,
                    params.themeAlias,
                    newsItem.publishAt)
            realm.beginTransaction()
            realm.copyToRealmOrUpdate(newsParams)
            realm.commitTransaction()
            return true
        } catch (e: Exception) {
            if (realm.isInTransaction) realm.cancelTransaction()
        } finally {
            realm.close()
        }
        return false
    }

    /**
     * Runs updateNewsFields in its own transaction. Returns false if anything throws.
     */
    private fun saveNewsDetails(newsDetails: NewsDetailsStoredObject): Boolean {
        val realm = realmWrapper.newRealm()
        try {
            realm.beginTransaction()
            updateNewsFields(newsDetails, realm)
            realm.commitTransaction()
            return true
        } catch (e: Exception) {
            if (realm.isInTransaction) realm.cancelTransaction()
        } finally {
            realm.close()
        }
        return false
    }

    /**
     * Unlike mergeFavoriteNews, a stored item is only patched: these six fields are overwritten
     * and everything else, such as favourite and visit data, stays as it is.
     */
    private fun updateNewsFields(newsDetails: NewsDetailsStoredObject, realm: Realm) {
        val existing =
                realm
                        .where(NewsDetailsStoredObject::class.java)
                        .equalTo("id", newsDetails.id)
                        .findFirst()
        when (existing) {
            null -> realm.copyToRealmOrUpdate(newsDetails)
            else -> {
                with(existing) {
                    commentsCount = newsDetails.commentsCount
                    header = newsDetails.header
                    subheader = newsDetails.subheader
                    viewsCount = newsDetails.viewsCount
                    isCommentsAllowed = newsDetails.isCommentsAllowed
                    mainPhoto = newsDetails.mainPhoto
                }
            }
        }
    }

    private fun insertNews(newsDetails: NewsDetailsStoredObject, realm: Realm) {
        realm.copyToRealmOrUpdate(newsDetails)
    }

    /**
     * The type filter is added only when the params specify a type. apply changes the same query
     * builder, so the extra condition is kept. Results are ordered by position.
     */
    private fun queryPaths(realm: Realm, params: PathParams): RealmResults<PathStoredObject> {
        return realm
                .where(PathStoredObject::class.java)
                .equalTo("path", params.path())
                .and()
                .equalTo("rubricName", params.rubricName())
                .apply {
                    if (params.type() != SortType.UNSPECIFIED) {
                        and().equalTo("type", params.type().description)
                    }
                }
                .findAll()
                .sort("position", Sort.ASCENDING)
    }

    /**
     * Checks whether the story is already viewed, has one slide, or current is its last index.
     * With 4 slides, current 3 gives true and current 1 gives false.
     */
    private fun isStorySeen(story: StoriesStoredObject, current: Int) =
            story.isViewed || (story.slides?.size == 1
                    || (story.slides?.size ?: 0) == current + 1)

    /**
     * A list is identified by all four fields. The matching link rows are paged, then each is
     * resolved to its news details.
     */
    private fun queryNewsByParams(params: NewsListParams,
                                  page: Int,
                                  count: Int,
                                  realm: Realm): List<NewsItem> =
            realm
                    .where(ListNewsParamsStoredObject::class.java)
                    .equalTo("rubricName", params.rubricName)
                    .and()
                    .equalTo("themeName", params.themeName)
                    .and()
                    .equalTo("tagName", params.tagName)
                    .and()
                    .equalTo("themeAlias", params.themeAlias)
                    .findAll()
                    .mapPaged(count, (page - 1) * count)
                    .loadNewsFromParams(realm)

    /**
     * Substring match on header or subheader, paged the same way as the other news lists.
     */
    private fun queryNewsByHeader(params: NewsListParams,
                                  page: Int,
                                  count: Int,
                                  realm: Realm): List<NewsItem> =
            realm
                    .where(NewsDetailsStoredObject::class.java)
                    .contains("header", params.header)
                    .or()
                    .contains("subheader", params.header)
                    .findAll()
                    .mapPaged(count, (page - 1) * count)
                    .mapNewsList(true)

    /**
     * Maps a device type to the boolean config column queried in getDigest. UNKNOWN uses the phone
     * column.
     */
    private fun getDeviceFlagName(deviceType: DeviceType) =
            when (deviceType) {
                DeviceType.PHONE -> "isMobile"
                DeviceType.TABLET_PORT -> "isTablet"
                DeviceType.TABLET_LAND -> "isTabletLandscape"
                DeviceType.UNKNOWN -> "isMobile"
            }

    /**
     * Links whose news details are no longer stored are skipped, so a page can hold fewer than
     * count items. isHeaderQuery is always true here.
     */
    private fun List<ListNewsParamsStoredObject>?.loadNewsFromParams(realm: Realm)
            : List<NewsItem> =
            when (isNullOrEmpty()) {
                false -> mutableListOf<NewsItem>().also { newsList ->
                    this?.forEach {
                        realm.findNewsDetails(it.newsId, isHeaderQuery = true)?.let {
                            newsItem ->
                            newsList.add(newsItem)
                        }
                    }
                }
                else -> listOf()
            }

    /**
     * Like loadNewsFromParams, but each news item also gets the sort type taken from its path
     * entry.
     */
    private fun List<PathStoredObject>?.loadNewsFromPaths(realm: Realm, params: PathParams)
            : List<NewsItem> =
            when (isNullOrEmpty()) {
                false -> mutableListOf<NewsItem>().also { newsList ->
                    this?.forEach {
                        pathObj ->
                        realm.findNewsDetails(pathObj.newsId, params.isHeaderQuery())?.let {
                            news ->
                            news.setSortType(SortType.fromType(pathObj.type))
                            newsList.add(news)
                        }
                    }
                }
                else -> listOf()
            }

    /**
     * Copies each stored opinion field by field into an OpinionItem. Null or empty input gives an
     * empty list.
     */
    private fun List<OpinionStoredObject>?.mapOpinions(): List<OpinionItem> =
            if (this.isNullOrEmpty()) listOf()
            else this.map { opinion ->
                OpinionItem(
                        opinion.id,
                        opinion.commentsCount,
                        opinion.header,
                        opinion.isCommentsAllowed,
                        opinion.mainPhoto,
                        opinion.publishAt,
                        opinion.updatedAt,
                        opinion.viewsCount,
                        opinion.viewType,
                        opinion.subheader,
                        opinion.url,
                        opinion.authorAvatar,
                        opinion.authorName)
            }

    /**
     * Builds a map from answer id to result and a list of voted answer ids. answers must not be
     * null; the exception from !! is caught by getPollResult, which then returns
     * PollResult.empty().
     */
    private fun PollResultStoredObject.mapPollResult(): PollResult {
        val answerResults = hashMapOf<String, Long>()
        answers!!.forEach { answer ->
            answerResults[answer.id] = answer.result
        }
        val votedAnswerIds = arrayListOf<String>()
        if (votedAnswers != null) {
            votedAnswers!!.forEach { votedAnswerIds.add(it) }
        }
        return PollResult(
                answerResults,
                isMultipleChoice,
                status,
                timeToFinish,
                totalAsNumber,
                totalCount,
                pollId,
                votedAnswerIds,
                timeStamp)
    }

    /**
     * Looks up news details by id and calls mapNewsDetails on the result, which may be null.
     */
    private fun Realm.findNewsDetails(newsId: Long,
                                      isHeaderQuery: Boolean): NewsItem? =
            where(NewsDetailsStoredObject::class.java)
                    .equalTo("id", newsId)
                    .findFirst()
                    .mapNewsDetails(isHeaderQuery)
}
