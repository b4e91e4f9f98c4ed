/*
 * Realm entities for a cached news article and the objects it links. NewsDetailsStoredObject is
 * the root. It links a main photo and lists of rubrics, themes, formats, body blocks, live posts,
 * poll results and poll votes. It also keeps per-user state: the favorite flag, the last visit
 * time and the user's vote. Rubric, theme and format rows are keyed by alias and marked
 * SharedStoredObject. The image poll, its settings and answers, and the poll answer and vote rows
 * have no primary key, so they are reached through the object that links them.
 * NewsPostsStoredObject is a plain holder and is not stored.
 */
package ru.fenroria.news.lib.news.data.storage.entities.details

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.PrimaryKey
import ru.fenroria.news.lib.news.data.storage.entities.PhotoStoredObject

/**
 * Each list defaults to an empty RealmList but is typed nullable, so readers still have to handle
 * null. isFavorite starts false and lastVisitedTimeStamp starts at 0 until set.
 */
open class NewsDetailsStoredObject(@PrimaryKey var id: Long = 0L, var alias: String = "",
                                   var header: String = "", var subheader: String? = null,
                                   var publishAt: Long = 0L, var updateTimeStamp: Long = 0L,
                                   var commentsCount: Int = 0, var viewsCount: Long = 0L,
                                   var isCommentsAllowed: Boolean = false,
                                   var hasMainPhotoCommercialLabel: Boolean = false,
                                   var mainPhoto: PhotoStoredObject? = null, var trend: String? = null,
                                   var rubrics: RealmList<RubricStoredObject>? = RealmList(),
                                   var themes: RealmList<ThemeStoredObject>? = RealmList(),
                                   var formats: RealmList<FormatStoredObject>? = RealmList(),
                                   var detailsList: RealmList<DetailsElementStoredObject>? = RealmList(),
                                   var posts: RealmList<PostStoredObject>? = RealmList(),
                                   var pollResults: RealmList<PollResultStoredObject>? = RealmList(),
                                   var votes: RealmList<PollVoteStoredObject>? = RealmList(),
                                   var isFavorite: Boolean = false, var lastVisitedTimeStamp: Long = 0L,
                                   var userVote: String? = null,
                                   var metaThemeName: String? = null) : RealmObject()

/** Marks lookup rows that many objects link to; a cascade delete leaves them. */
interface SharedStoredObject

/**
 * Rubric, theme and format share one shape, with alias as the key. One row per alias serves every
 * news that lists it.
 */
open class RubricStoredObject(@PrimaryKey var alias: String = "", var name: String = "") : RealmObject(), SharedStoredObject

open class ThemeStoredObject(@PrimaryKey var alias: String = "", var name: String = "") : RealmObject(), SharedStoredObject

open class FormatStoredObject(@PrimaryKey var alias: String = "", var name: String = "") : RealmObject(), SharedStoredObject

/** One block of the news body: text, or an image poll; [id] is the news id and the block's place. */
open class DetailsElementStoredObject(@PrimaryKey var id: String = "", var type: String = "text", var text: String = "",
                                      var imagesPoll: ImagesPollStoredObject? = null) : RealmObject()

/**
 * Has no primary key; it is reached through DetailsElementStoredObject.imagesPoll.
 */
open class ImagesPollStoredObject(var settingsPoll: SettingsPollStoredObject? = null,
                                  var votedUsersCount: Long = 0L,
                                  var answers: RealmList<ImagesPollAnswerStoredObject>? = RealmList()) : RealmObject()

/**
 * The poll starts inactive.
 */
open class SettingsPollStoredObject(var isActive: Boolean = false) : RealmObject()

/**
 * Each answer keeps its image, its vote count and whether the user voted for it. The id is a
 * String here, unlike the Long ids in the response answers.
 */
open class ImagesPollAnswerStoredObject(var id: String = "", var image: String = "",
                                        var votesCount: Long = 0L, var isVoted: Boolean = false) : RealmObject()

/**
 * A live post keyed by its id, with its text and publish time.
 */
open class PostStoredObject(@PrimaryKey var id: Long = 0L, var text: String = "",
                            var publishAt: Long = 0L) : RealmObject()

/** Live posts of a news fetched after [timeStamp]. */
class NewsPostsStoredObject(val posts: List<PostStoredObject>?, val timeStamp: Long)

/**
 * One row per pollId. votedAnswers holds answer ids as strings, and answers pairs each answer id
 * with its result.
 */
open class PollResultStoredObject(@PrimaryKey var pollId: String = "",
                                  var answers: RealmList<PollAnswerResultStoredObject>? = RealmList(),
                                  var votedAnswers: RealmList<String>? = RealmList(),
                                  var isMultipleChoice: Boolean = false, var status: String = "",
                                  var timeToFinish: Long = 0L, var totalAsNumber: Boolean = false,
                                  var totalCount: Long = 0L, var timeStamp: Long = 0L) : RealmObject()

/**
 * Has no primary key, so the same answer id can appear in the results of several polls.
 */
open class PollAnswerResultStoredObject(var id: String = "", var result: Long = 0L) : RealmObject()

/** Votes of the news' own poll for the answer [name]. */
open class PollVoteStoredObject(var name: String = "", var count: Long = 0L) : RealmObject()

/**
 * Links to its news only by newsId, so the news row has to be looked up separately.
 */
open class SupercoverStoredObject(@PrimaryKey var id: Long = 0L, var header: String = "",
                                  var image: PhotoStoredObject? = null, var newsId: Long = 0L) : RealmObject()
