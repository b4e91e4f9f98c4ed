/*
 * Exercises NewsRealmStorage against a real Realm opened through RealmConfigProvider, covering
 * stories, digest bundles, the news cache, visits, favourites, posts and polls. Each test starts
 * from the @Before wipe of every stored entity type, then writes through the storage's own methods
 * and reads back through its getters, so the assertions pin down the storage's ordering, merge and
 * rollback rules. Small builders produce fixtures whose ids encode their contents, so expected
 * values can be read straight off the ids.
 */
package unnamed

import io.realm.RealmList
import io.realm.RealmObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import ru.fenroria.news.lib.news.data.response.SlideResponseObject
import ru.fenroria.news.lib.news.data.response.StoriesResponse
import ru.fenroria.news.lib.news.data.response.StoryResponseObject
import ru.fenroria.news.lib.news.data.storage.entities.*
import ru.fenroria.news.lib.news.data.storage.entities.details.*

class NewsRealmStorageTest {
    // The storage and the wipe in clean open Realms from separate RealmConfigProvider instances,
    // so these tests rely on those providers reaching the same data.
    private val storage = NewsRealmStorage(RealmConfigProvider())

    @Before
    fun clean() {
        // Deletes every entity type the tests touch inside one transaction; a type left out of
        // this list would carry rows from one test into the next.
        val realm = RealmConfigProvider().newRealm()
        realm.beginTransaction()
        listOf<Class<out RealmObject>>(StoriesStoredObject::class.java, SlideStoredObject::class.java,
                NewsDetailsStoredObject::class.java, ListNewsParamsStoredObject::class.java,
                PathStoredObject::class.java, ConfigItemStoredObject::class.java,
                DigestMetaStoredObject::class.java, WeatherStoredObject::class.java,
                CurrencyStoredObject::class.java, TrafficStoredObject::class.java,
                PhotoOfTheDayStoredObject::class.java, VideoOfTheDayStoredObject::class.java,
                SupercoverStoredObject::class.java, OpinionStoredObject::class.java)
                .forEach { realm.where(it).findAll().deleteAllFromRealm() }
        realm.commitTransaction()
    }

    // Slide ids are story id times ten plus the 1-based index, e.g. story 3 with two slides gets
    // slides 31 and 32, so slide 31 below is story 3's first slide.
    private fun stories(vararg ids: Long, slides: Int = 2) = StoriesResponse(ids.map { id ->
        StoryResponseObject(id, "story $id", (1..slides).map { SlideResponseObject(id * 10 + it, "img") })
    })

    // publishAt defaults to the id and updatedAt to the current time; passing updated = 0 makes an
    // item look old to deleteOldNews.
    private fun news(id: Long, header: String = "news $id", publishAt: Long = id, updated: Long = now()) =
            NewsDetailsStoredObject(id, "alias$id", header, "sub $id", publishAt, updated,
                    rubrics = RealmList(RubricStoredObject("main")))

    private fun now() = System.currentTimeMillis()

    // Saves fixtures through updateNewsDetails, the same merge path the tests check, rather than
    // writing them raw.
    private fun store(vararg items: NewsDetailsStoredObject) = items.forEach { storage.updateNewsDetails(it) }

    @Test
    fun storiesKeepViewedOnesAndListUnviewedFirst() {
        // A response with null data is rejected with false.
        assertFalse(storage.saveStories(StoriesResponse(null), 0))
        assertTrue(storage.saveStories(stories(1, 2, 3), 0))
        // Subscribing before the change captures both the first emission and the one the change
        // produces.
        val emitted = storage.getStories().test()
        // Unviewed stories come first in descending id; marking index 1, the last of story 3's two
        // slides, marks it viewed, so 3, 2, 1 becomes 2, 1, 3.
        assertTrue(storage.markStoryViewed(3, 1))
        assertEquals(listOf(3L, 2L, 1L), emitted.values()[0].map { it.id })
        assertEquals(listOf(2L, 1L, 3L), emitted.values().last().map { it.id })
        // Reactions are keyed by slide id; 99 matches no slide, so it returns false.
        assertTrue(storage.sentReaction(31, "like"))
        assertFalse(storage.sentReaction(99, "like"))

        emitted.dispose()
        // Only stories 2 and 3 are sent, so story 1 is dropped; unviewed story 2 takes the new
        // title, while viewed story 3 keeps its stored title, slides and the like on slide 31.
        assertTrue(storage.saveStories(StoriesResponse(listOf(StoryResponseObject(3, "renamed", null),
                StoryResponseObject(2, "renamed", null))), 0))
        val state = storage.getStoriesState().stories
        assertEquals(listOf(2L, 3L), state.map { it.id })
        assertEquals(listOf("renamed", "story 3"), state.map { it.title })
        assertEquals("like", state[1].slides[0].status)

        // After deleteStories the state equals a default StoriesState, and reactions find no
        // slide.
        assertTrue(storage.deleteStories())
        assertEquals(StoriesState(), storage.getStoriesState())
        assertFalse(storage.sentReaction(31, "like"))
    }

    @Test
    fun storyResumePosition() {
        // Story 1 gets five slides (11 to 15) and story 2 a single slide (21).
        storage.saveStories(StoriesResponse(stories(1, slides = 5).data!! + stories(2, slides = 1).data!!), 0)
        // Marking index 2 of five stores resume position 3 and leaves the story unviewed; marking
        // index 4, the last, sets it viewed and resets the position to 0.
        assertTrue(storage.markStoryViewed(1, 2))
        var story = storage.getStoriesState().stories.first { it.id == 1L }
        assertEquals(3 to false, story.slidePosition to story.isViewed)
        assertTrue(storage.markStoryViewed(1, 4))
        story = storage.getStoriesState().stories.first { it.id == 1L }
        assertEquals(0 to true, story.slidePosition to story.isViewed)
        // Once story 1 is viewed a further mark returns false, while index 0 is story 2's last
        // slide and marks it viewed.
        assertFalse(storage.markStoryViewed(1, 0))
        assertTrue(storage.markStoryViewed(2, 0))
        assertTrue(storage.getStoriesState().stories.first { it.id == 2L }.isViewed)
    }

    // Arguments run id, rubric, position, mobile flag, tablet-landscape flag; the title is "block
    // " plus the id.
    private fun config(id: String, rubric: String, position: Int, mobile: Boolean, tabletLand: Boolean) =
            ConfigItemStoredObject(id, rubric, "block $id", position, mobile, false, tabletLand)

    @Test
    fun digestIsSavedAndRead() {
        // News 1 to 3 are stored first; the path entry pointing at 404, which has no stored news,
        // never appears in getPathNews.
        store(news(1), news(2), news(3))
        val bundle = ParsedDigestBundle("main",
                listOf(config("b", "main", 2, true, false), config("a", "main", 1, true, true),
                        config("c", "main", 0, false, true), config("d", "other", 0, true, true)),
                DigestMetaStoredObject("main", 100), WeatherStoredObject(temperature = -5, icon = "snow"),
                CurrencyStoredObject(usd = 90.0, eur = 100.0), null,
                listOf(PhotoOfTheDayStoredObject(1, "main", "p1", 5, PhotoStoredObject("u1")),
                        PhotoOfTheDayStoredObject(2, "main", "p2", 6, null)),
                listOf(VideoOfTheDayStoredObject(1, "main", "v1", 5, "a.mp4"),
                        VideoOfTheDayStoredObject(2, "main", "v2", 9, "b.mp4")),
                listOf(SupercoverStoredObject(7, "cover", PhotoStoredObject("c"), 1)),
                emptyList(),
                listOf(PathStoredObject("1", "top", "main", "new", 2, 1),
                        PathStoredObject("2", "top", "main", "popular", 1, 2),
                        PathStoredObject("3", "top", "main", "new", 0, 3),
                        PathStoredObject("4", "top", "main", "new", 3, 404)),
                listOf(OpinionStoredObject(5, header = "op")))
        assertTrue(storage.saveDigestBundle(bundle))

        // Blocks are filtered by rubric and by the flag for the device, then sorted by position:
        // UNKNOWN uses the mobile flag and gives a (1) then b (2), while TABLET_LAND takes c (0)
        // and a (1); d belongs to another rubric.
        assertEquals(DigestResult(listOf("block a", "block b"), 100),
                storage.getDigest(DigestParams(DeviceType.UNKNOWN, "main")))
        assertEquals(listOf("block c", "block a"),
                storage.getDigest(DigestParams(DeviceType.TABLET_LAND, "main"))!!.blocks)
        // An unknown rubric still yields a result, with timestamp 0.
        assertEquals(0L, storage.getDigest(DigestParams(DeviceType.PHONE, "none"))!!.updateTimeStamp)
        with(storage.getWeatherCurrencyTraffic()) {
            assertEquals(WeatherItem(-5, "snow"), weather)
            assertEquals(CurrencyItem(90.0, 100.0), currency)
            assertNull(traffic)
        }
        // Photo 2 has no photo object and is left out; for videos, limited to one, only v2 comes
        // back, whose value 9 exceeds v1's 5.
        assertEquals(listOf(PhotoItem(1, "p1", "u1", 5)), storage.getPhotosOfTheDay("main", 10))
        assertEquals(listOf("v2"), storage.getVideoOfTheDay("main", 1).map { it.header })
        assertEquals(listOf(SupercoverItem(7, "cover", "c", 1)), storage.getSupercovers())
        assertEquals(listOf("op"), storage.getOpinions().map { it.header })

        val all = storage.getPathNews(PathParams("top", "main"))
        // Path news come in position order, 0, 1, 2, each with its entry's sort type.
        assertEquals(listOf(3L, 2L, 1L), all.map { it.id })
        assertEquals(listOf(SortType.NEW, SortType.POPULAR, SortType.NEW), all.map { it.sortType })
        // Restricting to NEW drops the popular entry, and with the extra arguments 5 and 1 only
        // news 1 remains.
        assertEquals(listOf(1L), storage.getPathNews(PathParams("top", "main", SortType.NEW, 5, 1)).map { it.id })

        // A failing part rolls back the whole bundle; only the supercover clearing stays.
        val broken = object : AbstractList<OpinionStoredObject>() {
            override val size = 1
            // Reading the only element throws, so saveDigestBundle fails while handling the
            // opinions and returns false.
            override fun get(index: Int): OpinionStoredObject = error("broken")
        }
        assertFalse(storage.saveDigestBundle(ParsedDigestBundle("main", listOf(config("e", "main", 0, true, false)),
                DigestMetaStoredObject("main", 200), WeatherStoredObject(temperature = 20), opinionList = broken)))
        // Blocks a and b, timestamp 100, temperature -5 and the stored opinion all read back; the
        // new block e, timestamp 200 and temperature 20 left no trace.
        assertEquals(DigestResult(listOf("block a", "block b"), 100),
                storage.getDigest(DigestParams(DeviceType.PHONE, "main")))
        assertEquals(-5, storage.getWeatherCurrencyTraffic().weather!!.temperature)
        assertEquals(listOf("op"), storage.getOpinions().map { it.header })
        assertTrue(storage.getSupercovers().isEmpty())
    }

    @Test
    fun newsCacheListsPagesAndFinds() {
        val items = (1L..3L).map { NewsItem(it, "alias$it", "Storm $it", "sub", "main", it, now(), blocks = listOf("body $it")) } +
                NewsItem(4, "alias4", "Calm", "after the Storm", "main", 4, now())
        val params = NewsListParams("main", category = "news")
        storage.saveNewsToCache(items, params)
        storage.saveNewsToCache(listOf(NewsItem(9, header = "Storm 9")), NewsListParams(header = "Storm", isHeaderSearch = true))

        // Pages are 1-based: page 1 of size 2 holds news 1 and 2, page 2 holds 3 and 4.
        assertEquals(listOf(1L, 2L), storage.getNewsByParams(params, 1, 2).map { it.id })
        assertEquals(listOf(3L, 4L), storage.getNewsByParams(params, 2, 2).map { it.id })
        assertTrue(storage.getNewsByParams(NewsListParams("other"), 1, 10).isEmpty())
        // News 4 is found through its subheader, while news 9, saved under these search params
        // themselves, is not among the results.
        assertEquals(listOf(1L, 2L, 3L, 4L),
                storage.getNewsByParams(NewsListParams(header = "Storm", isHeaderSearch = true), 1, 9).map { it.id })

        // Each news keeps its own body blocks.
        assertEquals("Storm 2" to listOf("body 2"), storage.getNewsByIdOrAlias(2, "alias3").news.run { header to blocks })
        // With both keys the id wins (2 over alias3 above); with only an alias the lookup uses it.
        assertEquals(3L, storage.getNewsByIdOrAlias(null, "alias3").news.id)
        // With neither key, or with news 9 saved only through the header-search cache, the result
        // is NewsItem.empty().
        assertEquals(NewsItem.empty(), storage.getNewsByIdOrAlias(null, null).news)
        assertEquals(NewsItem.empty(), storage.getNewsByIdOrAlias(9, null).news)
    }

    @Test
    fun updateNewsDetailsKeepsLocalFieldsAndLargerViewCount() {
        store(news(1).apply { viewsCount = 120; votes = RealmList(PollVoteStoredObject("yes", 1)); mainPhoto = PhotoStoredObject("a") })
        storage.setFavorite(1, true)
        storage.markNewsViewed(1, 1000)
        storage.setUserVote(1, "yes", false)
        val visited = storage.getLastVisitedTimeStamp(1)

        // The local calls before it raised the stored count from 120 to 121; the update's 90 is
        // smaller, so 121 stays while the header is replaced and favourite, visit time and vote
        // are kept.
        assertTrue(storage.updateNewsDetails(news(1, "fresh").apply { viewsCount = 90 }))
        var item = storage.getNewsByIdOrAlias(1, null).news
        assertEquals("fresh" to 121L, item.header to item.viewsCount)
        assertEquals(true to visited, item.isFavorite to item.lastVisitedTimeStamp)
        assertEquals("yes", storage.getUserVote(1))

        // A larger count, 500, does replace the stored one.
        storage.updateNewsDetails(news(1).apply { viewsCount = 500 })
        // The digest path merges in place: an empty subheader keeps the stored one.
        storage.saveDigestBundle(ParsedDigestBundle("main", emptyList(), DigestMetaStoredObject("main"),
                newsList = listOf(news(1, "digest").apply { subheader = ""; viewsCount = 7; mainPhoto = PhotoStoredObject("b") })))
        item = storage.getNewsByIdOrAlias(1, null).news
        // The digest merge keeps 500 over its own 7 and keeps the favourite flag, but replaces the
        // header and the main photo, "a" becoming "b".
        assertEquals(listOf("digest", "sub 1", 500L, true, "b"),
                listOf(item.header, item.subheader, item.viewsCount, item.isFavorite, item.mainPhoto))
    }

    @Test
    fun addPostsPutsNewOnTopReversedAndDeleteOldNewsSparesFavourites() {
        // Only news 1 starts with a fresh updatedAt; 2 and 3 are stored with 0.
        store(news(1).apply { posts = RealmList(PostStoredObject(1, "x")) }, news(2, updated = 0), news(3, updated = 0))
        storage.addPosts(1, NewsPostsStoredObject(listOf(PostStoredObject(2, "a"),
                PostStoredObject(3, "b"), PostStoredObject(4, "c")), 77))
        // New posts a, b, c are reversed and placed before the existing x, and the timestamp
        // passed with them, 77, becomes updatedAt.
        assertEquals(listOf("c", "b", "a", "x"), storage.getNewsByIdOrAlias(1, null).news.posts)
        assertEquals(77L, storage.getNewsByIdOrAlias(1, null).news.updatedAt)

        // Adding a post with the current time refreshes news 2's updatedAt.
        storage.addPosts(2, NewsPostsStoredObject(listOf(PostStoredObject(5, "late")), now()))
        storage.setFavorite(3, true)
        // News 1 now carries updatedAt 77 and is removed, news 2 is recent, and news 3 is old but
        // favourite; a removed news reads back as the empty item with id 0.
        storage.deleteOldNews()
        assertEquals(listOf(0L, 2L, 3L), (1L..3L).map { storage.getNewsByIdOrAlias(it, null).news.id })
        assertEquals("main", storage.getNewsByIdOrAlias(3, null).news.rubric)
    }

    @Test
    fun visitsAndFavourites() {
        store(news(1, publishAt = 30), news(2, publishAt = 10), news(3, publishAt = 20))
        assertTrue(storage.isNewsUnvisited(1))
        // Visit times are 1000, 1001 and 1002, given in the order 2, 1, 3.
        listOf(2L, 1L, 3L).forEachIndexed { i, id -> storage.markNewsViewed(id, 1000L + i) }
        assertFalse(storage.isNewsUnvisited(1))
        assertEquals(1002L, storage.getLastVisitedTimeStamp(3))
        // An unvisited id gives timestamp 0.
        assertEquals(0L, storage.getLastVisitedTimeStamp(9))
        // Recently visited is ordered by latest visit, 3 then 1 on page 1 of size 2, leaving 2 on
        // page 2.
        assertEquals(listOf(3L, 1L), storage.getRecentlyVisited(1, 2).map { it.id })
        assertEquals(listOf(2L), storage.getRecentlyVisited(2, 2).map { it.id })

        (1L..3L).forEach { storage.setFavorite(it, true) }
        storage.setFavorite(1, false)
        // Favouriting an id that was never stored still returns true, yet 9 appears in no
        // favourites page.
        assertTrue(storage.setFavorite(9, true))
        // With 1 unset, favourites list 3 before 2; page 2 with size 1 holds only 2.
        assertEquals(listOf(3L, 2L), storage.getFavoriteNews(1, 5).map { it.id })
        assertEquals(listOf(2L), storage.getFavoriteNews(2, 1).map { it.id })
    }

    // Answers get ids a0, a1 and so on with the given counts, the user has voted a0, and the total
    // is their sum, e.g. counts 2 and 3 total 5.
    private fun poll(id: String, vararg results: Long) = PollResultStoredObject(id,
            RealmList(*results.mapIndexed { i, r -> PollAnswerResultStoredObject("a$i", r) }.toTypedArray()),
            RealmList("a0"), totalCount = results.sum())

    @Test
    fun pollsAndVotes() {
        store(news(1).apply {
            votes = RealmList(PollVoteStoredObject("yes", 5), PollVoteStoredObject("no", 3))
            detailsList = RealmList(DetailsElementStoredObject("1/0", imagesPoll = ImagesPollStoredObject(
                    SettingsPollStoredObject(true), 4, RealmList(ImagesPollAnswerStoredObject("i1", votesCount = 4),
                    ImagesPollAnswerStoredObject("i2", votesCount = 0)))))
        })
        // An empty result list returns false.
        assertFalse(storage.addPollResults(emptyList(), 1))
        assertTrue(storage.addPollResults(listOf(poll("p1", 2, 3), poll("p2", 1)), 1))
        assertEquals(mapOf("a0" to 2L, "a1" to 3L), storage.getPollResult(1, "p1").answerResults)
        assertEquals(listOf("a0"), storage.getPollResult(1, "p1").votedAnswerIds)
        // Updating p1 to counts 4 and 3 sets its total to 7 and leaves p2 at 1.
        storage.updatePollResult(poll("p1", 4, 3), 1)
        assertEquals(7L, storage.getPollResult(1, "p1").totalCount)
        assertEquals(1L, storage.getPollResult(1, "p2").totalCount)
        assertEquals(PollResult.empty(), storage.getPollResult(1, "p9"))

        // The update merges by answer id: i2 takes count 1 and the voted flag, i1 keeps its stored
        // 4, and total 5 and setting false replace the stored 4 and true.
        storage.updatePollImages(1, ImagesPollStoredObject(SettingsPollStoredObject(false), 5,
                RealmList(ImagesPollAnswerStoredObject("i2", votesCount = 1, isVoted = true))))
        assertEquals(PollImages(listOf(PollImageAnswer("i1", 4, false), PollImageAnswer("i2", 1, true)), 5, false),
                storage.getPollImages(1))
        assertEquals(PollImages(), storage.getPollImages(9))

        storage.setUserVote(1, "yes", true)
        // Switching the vote from yes to no leaves yes at 5 and brings no from 3 to 4, as the
        // record read straight from a new Realm shows.
        storage.setUserVote(1, "no", true)
        assertEquals("no", storage.getUserVote(1))
        val news = RealmConfigProvider().newRealm().where(NewsDetailsStoredObject::class.java).equalTo("id", 1L).findFirst()
        assertEquals(listOf(5L, 4L), news!!.votes!!.map { it.count })
    }
}
