/*
 * Response models for article blocks. Each block kind is a data class implementing the
 * BlockElementResponseObject marker, so one list can mix kinds and callers tell them apart by
 * type. The photo block is reused as the image inside logo, gallery, double photo, audio, video,
 * test result, poll and test blocks. The block classes have no defaults. The small poll, test,
 * answer and URL helpers below give every field a default (except TestMediaResponseObject), so
 * Gson can build them through a no-arg constructor.
 */
package ru.fenroria.news.lib.news.data.response

/** The common base type of every article block. */
interface BlockElementResponseObject

/**
 * Holds a path mask and a hash mask exactly as the response sends them; nothing here applies them.
 */
data class ResizeParams(val pathMask: String, val hashMask: String)

/**
 * Every field is non-null. The same shape appears nested wherever another block carries an image.
 */
data class PhotoBlockResponseObject(
    val author: String,
    val description: String,
    val height: Int,
    val width: Int,
    val url: String,
    val imageName: String,
    val resizeParams: ResizeParams
) : BlockElementResponseObject

/**
 * This line and the five below wrap a single text or HTML string each; they differ only in their
 * type.
 */
data class TextBlockResponseObject(val text: String) : BlockElementResponseObject
data class ReferenceResponseObject(val text: String) : BlockElementResponseObject
data class InsetResponseObject(val text: String) : BlockElementResponseObject
data class DisclaimerResponseObject(val text: String) : BlockElementResponseObject
data class OpinionDisclaimerResponseObject(val text: String) : BlockElementResponseObject
data class ForeignAgentBlockResponseObject(val html: String) : BlockElementResponseObject
/**
 * The title and the content it reveals are kept as separate strings.
 */
data class SpoilerBlockResponseObject(val content: String, val title: String) : BlockElementResponseObject
data class QuoteResponseObject(val author: String, val text: String) : BlockElementResponseObject
data class DocumentResponseObject(val description: String, val type: String, val url: String) : BlockElementResponseObject
data class IFrameBlockResponseObject(val src: String, val content: String, val author: String) : BlockElementResponseObject
/**
 * A logo photo paired with the link it leads to.
 */
data class LogoResponseObject(val logo: PhotoBlockResponseObject, val link: String) : BlockElementResponseObject
/**
 * Photos are kept in list order; an empty list is allowed.
 */
data class GalleryResponseObject(val photos: List<PhotoBlockResponseObject>) : BlockElementResponseObject

data class CustomWidgetResponseObject(
    val scriptSrc: String,
    val embedScript: String,
    val iframeSrc: String
) : BlockElementResponseObject

data class InstagramResponseObject(
    val imageUrl: String,
    val subtitle: String,
    val title: String,
    val url: String
) : BlockElementResponseObject

data class DoublePhotoBlockResponseObject(
    val caption: String,
    val leftPhoto: PhotoBlockResponseObject,
    val rightPhoto: PhotoBlockResponseObject
) : BlockElementResponseObject

/**
 * Unlike the video block, every field here is nullable, including the URL.
 */
data class AudioResponseObject(
    val author: String?,
    val description: String?,
    val url: String?,
    val previewImage: PhotoBlockResponseObject?
) : BlockElementResponseObject

/**
 * Only the preview image may be null; the author, description and URL are always present.
 */
data class VideoItemResponseObject(
    val author: String,
    val description: String,
    val url: String,
    val previewImage: PhotoBlockResponseObject?
) : BlockElementResponseObject

data class GifResponseObject(
    val description: String,
    val author: String,
    val url: String,
    val previewHeight: Int,
    val previewWidth: Int
) : BlockElementResponseObject

/**
 * Apart from id, every contact channel is nullable and stays null when the block does not give it.
 */
data class FeedbackBlockResponseObject(
    val id: Long,
    val text: String?,
    val title: String?,
    val phone: String?,
    val email: String?,
    val instagram: String?,
    val telegram: String?,
    val viber: String?,
    val vk: String?,
    val whatsApp: String?,
    val youtube: String?
) : BlockElementResponseObject

/**
 * The result text and maxpoints are required, while the photo is optional.
 */
data class TestResultBlockResponseObject(
    val text: String,
    val maxpoints: Int,
    val photoBlock: PhotoBlockResponseObject?
) : BlockElementResponseObject

/**
 * Each answer carries its own vote count. The settings say whether several answers may be picked
 * and whether results are shown.
 */
data class ImagesPollBlockResponseObject(
    val id: Long,
    val text: String?,
    val answers: List<AnswerResponseObject>,
    val settings: SettingsResponseObject
) : BlockElementResponseObject

/**
 * The media and the image are optional; poll holds the answer items with their vote counts.
 */
data class PollBlockResponseObject(
    val media: PollMediaResponseObject?,
    val pollImage: PhotoBlockResponseObject?,
    val pollTitle: String,
    val poll: List<PollItemBlockResponseObject>
) : BlockElementResponseObject

/**
 * Unlike PollBlockResponseObject, media is required here, and the title may be null.
 */
data class TestBlockResponseObject(
    val media: TestMediaResponseObject,
    val pollImage: PhotoBlockResponseObject?,
    val pollTitle: String?,
    val poll: List<TestItemBlockResponseObject>
) : BlockElementResponseObject

/**
 * The value says whether yes is correct and gives the two answer texts.
 */
data class YesNoTestBlockResponseObject(val poll: String, val value: TestValueResponseObject) : BlockElementResponseObject

data class TestMediaResponseObject(val poll: String)

// Filled by Gson reflectively: defaults give the no-arg constructor.

data class AnswerResponseObject(val id: Long = 0, val text: String = "", val image: String = "", val votes: Int = 0)

/**
 * Both flags default to false.
 */
data class SettingsResponseObject(val multipleChoice: Boolean = false, val showResults: Boolean = false)

data class PollMediaResponseObject(val poll: String = "", val total: Int = 0)

data class PollItemBlockResponseObject(val id: Long = 0, val text: String = "", val votes: Int = 0)

data class TestItemBlockResponseObject(val text: String = "", val points: Int = 0)

data class TestValueResponseObject(val correct: Boolean = false, val yes: String = "", val no: String = "")

/**
 * Web and share links; both default to empty strings.
 */
data class UrlsResponseObject(val web: String = "", val share: String = "")
