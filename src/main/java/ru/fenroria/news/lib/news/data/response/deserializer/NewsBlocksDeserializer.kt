/*
 * Turns a JSON array of typed content blocks into a list of block response objects, keeping their
 * input order. The deserialize method reads each element's "type" string and hands the element, or
 * for some types only its "value" object, to a private builder method. Builders read fields by
 * hand through two helpers: getString turns missing or JSON-null strings into empty strings, and
 * createPhotoBlock builds the photo model that many block types embed. Poll, test and settings
 * parts are mapped reflectively by Gson. A block whose builder throws is dropped, and the
 * remaining blocks are still returned.
 */
package ru.fenroria.news.lib.news.data.response.deserializer

import java.lang.reflect.Type

import com.google.gson.reflect.TypeToken

import ru.fenroria.news.lib.news.data.response.AnswerResponseObject
import ru.fenroria.news.lib.news.data.response.AudioResponseObject
import ru.fenroria.news.lib.news.data.response.BlockElementResponseObject
import ru.fenroria.news.lib.news.data.response.CustomWidgetResponseObject
import ru.fenroria.news.lib.news.data.response.DisclaimerResponseObject
import ru.fenroria.news.lib.news.data.response.DocumentResponseObject
import ru.fenroria.news.lib.news.data.response.DoublePhotoBlockResponseObject
import ru.fenroria.news.lib.news.data.response.FeedbackBlockResponseObject
import ru.fenroria.news.lib.news.data.response.ForeignAgentBlockResponseObject
import ru.fenroria.news.lib.news.data.response.GalleryResponseObject
import ru.fenroria.news.lib.news.data.response.GifResponseObject
import ru.fenroria.news.lib.news.data.response.IFrameBlockResponseObject
import ru.fenroria.news.lib.news.data.response.ImagesPollBlockResponseObject
import ru.fenroria.news.lib.news.data.response.InsetResponseObject
import ru.fenroria.news.lib.news.data.response.InstagramResponseObject
import ru.fenroria.news.lib.news.data.response.LogoResponseObject
import ru.fenroria.news.lib.news.data.response.OpinionDisclaimerResponseObject
import ru.fenroria.news.lib.news.data.response.PhotoBlockResponseObject
import ru.fenroria.news.lib.news.data.response.PollBlockResponseObject
import ru.fenroria.news.lib.news.data.response.PollItemBlockResponseObject
import ru.fenroria.news.lib.news.data.response.PollMediaResponseObject
import ru.fenroria.news.lib.news.data.response.QuoteResponseObject
import ru.fenroria.news.lib.news.data.response.ReferenceResponseObject
import ru.fenroria.news.lib.news.data.response.ResizeParams
import ru.fenroria.news.lib.news.data.response.SettingsResponseObject
import ru.fenroria.news.lib.news.data.response.SpoilerBlockResponseObject
import ru.fenroria.news.lib.news.data.response.TestBlockResponseObject
import ru.fenroria.news.lib.news.data.response.TestItemBlockResponseObject
import ru.fenroria.news.lib.news.data.response.TestMediaResponseObject
import ru.fenroria.news.lib.news.data.response.TestResultBlockResponseObject
import ru.fenroria.news.lib.news.data.response.TestValueResponseObject
import ru.fenroria.news.lib.news.data.response.TextBlockResponseObject
import ru.fenroria.news.lib.news.data.response.VideoItemResponseObject
import ru.fenroria.news.lib.news.data.response.YesNoTestBlockResponseObject

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Stateless Gson deserializer; builders share no fields, so one instance can serve any number of
 * calls. Most builders expect the block to carry "value" and/or "media" objects and throw when a
 * required key is absent, relying on deserialize to skip the block.
 */
class NewsBlocksDeserializer : JsonDeserializer<List<BlockElementResponseObject>> {

    /**
     * Every string field goes through getString, so an absent or null author, description or url
     * becomes an empty string rather than failing. The preview image is attached only when
     * "previewImage" is a JSON object.
     */
    private fun createAudio(element: JsonElement): AudioResponseObject {
        val value = element.asJsonObject.getAsJsonObject("value")
        val author: String? = value.getString("author")
        val description: String? = value.getString("description")
        val url: String? = value.getString("url")
        val previewImage: PhotoBlockResponseObject? = value.get("previewImage")?.let { p ->
            if (p.isJsonObject) {
                p.asJsonObject.createPhotoBlock()
            } else null
        }
        return AudioResponseObject(author = author, description = description, url = url, previewImage = previewImage)
    }

    /**
     * The media "content" string is required. When "value" is an object, "script" is required and
     * "src" is optional; otherwise both script fields stay empty.
     */
    private fun createCustomWidget(element: JsonElement): BlockElementResponseObject {
        val src =
            element.asJsonObject.getAsJsonObject("media").getAsJsonPrimitive("content").asString
        val embedScript: String
        val scriptSrc: String
        if (element.asJsonObject.get("value")?.isJsonObject == true) {
            embedScript = element.asJsonObject.getAsJsonObject("value").getAsJsonPrimitive("script").asString
            scriptSrc = if (element.asJsonObject.getAsJsonObject("value").has("src")) {
                element.asJsonObject.getAsJsonObject("value").getAsJsonPrimitive("src").asString
            } else {
                ""
            }
        } else {
            embedScript = ""
            scriptSrc = ""
        }
        // When the content string contains this host, the block becomes a plain iframe with empty
        // content and author, and the script values read above are discarded.
        return if (src.contains("jigsawplanet.com")) {
            IFrameBlockResponseObject(src = src, content = "", author = "")
        } else {
            CustomWidgetResponseObject(scriptSrc = scriptSrc, embedScript = embedScript, iframeSrc = src)
        }
    }

    /**
     * Requires media.content to be a string; a missing media object or content key ends in an
     * exception, so deserialize drops the block.
     */
    private fun createDisclaimer(element: JsonElement): DisclaimerResponseObject {
        return DisclaimerResponseObject(
            element.asJsonObject
                .getAsJsonObject("media").getAsJsonPrimitive("content").asString ?: ""
        )
    }

    /**
     * Receives the block's "value" object, not the whole block, so the keys are read at its top
     * level. Each field that is absent or not a primitive falls back to an empty string, so this
     * builder only fails when it is given something that is not a JSON object.
     */
    private fun createDocument(element: JsonElement): DocumentResponseObject {
        val description =
            element.asJsonObject.get("description")?.takeIf { it.isJsonPrimitive }?.asString
                ?: ""
        val type =
            element.asJsonObject.get("type")?.takeIf { it.isJsonPrimitive }?.asString
                ?: ""
        val url =
            element.asJsonObject.get("url")?.takeIf { it.isJsonPrimitive }?.asString
                ?: ""
        return DocumentResponseObject(description, type, url)
    }

    /**
     * The caption is optional and falls back to an empty string, but both "left" and "right"
     * photos are required in full by createPhotoBlock.
     */
    private fun createDoublePhoto(element: JsonElement): DoublePhotoBlockResponseObject {
        val media =
            element.asJsonObject
                .getAsJsonObject("media")
        val caption =
            if (media != null && !media.isJsonNull && media
                    .isJsonObject
            ) {
                media.asJsonObject.get("content")?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.asString
                    ?: ""
            } else {
                ""
            }
        val value =
            element.asJsonObject
                .getAsJsonObject("value")
        val leftPhoto =
            value.getAsJsonObject("left")
                .createPhotoBlock()
        val rightPhoto =
            value.getAsJsonObject("right")
                .createPhotoBlock()
        return DoublePhotoBlockResponseObject(caption, leftPhoto, rightPhoto)
    }

    /**
     * Only contact.id is required and must convert to a long; the text and every contact channel
     * come from getString and default to an empty string.
     */
    private fun createFeedbackBlock(element: JsonElement): FeedbackBlockResponseObject {
        val value =
            element.asJsonObject
                .getAsJsonObject("value")
        val contact =
            value.getAsJsonObject("contact")
        val text =
            value.getString("text")
        val id =
            contact.getAsJsonPrimitive("id").asLong
        val email =
            contact.getString("email")
        val phone =
            contact.getString("phone")
        val title =
            contact.getString("title")
        val instagram =
            contact.getString("instagram")
        val telegram =
            contact.getString("telegram")
        val viber =
            contact.getString("viber")
        val vk =
            contact.getString("vk")
        val whatsApp =
            contact.getString("whatsApp")
        val youtube =
            contact.getString("youtube")
        // Constructor order is id, text, title, phone, email, then the messenger and social
        // fields; it differs from the order the values were read in, so keep it aligned with the
        // constructor when adding a channel.
        return FeedbackBlockResponseObject(
            id,
            text,
            title,
            phone,
            email,
            instagram,
            telegram,
            viber,
            vk,
            whatsApp,
            youtube
        )
    }

    /**
     * Unlike createDisclaimer, the HTML is read from value.content, not from media.content.
     */
    private fun createForeignAgentBlock(element: JsonElement): ForeignAgentBlockResponseObject {
        val html =
            element.asJsonObject.getAsJsonObject("value").getAsJsonPrimitive("content").asString
        return ForeignAgentBlockResponseObject(
            html
        )
    }

    /**
     * The block kind is chosen by the first entry of value.formats alone. For example, formats
     * ["reference", "x"] gives a reference, ["x"] gives an inset and [] gives a plain text block,
     * all carrying value.text.
     */
    private fun createFormattedText(element: JsonElement): BlockElementResponseObject {
        val formats =
            element.asJsonObject
                .getAsJsonObject("value")
                .getAsJsonArray("formats")
        return if (formats.size() > 0) {
            val text =
                element.asJsonObject
                    .getAsJsonObject("value")
                    .getAsJsonPrimitive("text").asString
            // Only the first format is inspected; any later entries are ignored.
            if (formats.get(0)
                    .asJsonPrimitive.asString == "reference"
            ) {
                ReferenceResponseObject(text)
            } else {
                InsetResponseObject(text)
            }
        } else {
            TextBlockResponseObject(
                element.asJsonObject.getAsJsonObject("value").getAsJsonPrimitive("text").asString
            )
        }
    }

    /**
     * Here "value" is an array of photo objects; a single malformed photo throws out of the loop
     * and drops the whole gallery rather than just that photo.
     */
    private fun createGallery(element: JsonElement): GalleryResponseObject {
        val items =
            element.asJsonObject.getAsJsonArray("value")
        val photos = arrayListOf<PhotoBlockResponseObject>()
        items.forEach {
            photos.add(
                it.asJsonObject
                    .createPhotoBlock()
            )
        }
        return GalleryResponseObject(photos)
    }

    /**
     * Called with the block's "value" object. Text fields default to an empty string, and the
     * preview size defaults to 0 when "previewImage", or its height or width, is absent or not of
     * the expected shape.
     */
    private fun createGif(element: JsonElement): GifResponseObject {
        val author =
            element.asJsonObject.get("author")?.takeIf { it.isJsonPrimitive }?.asString
                ?: ""
        val description =
            element.asJsonObject.get("description")?.takeIf { it.isJsonPrimitive }?.asString
                ?: ""
        val url =
            element.asJsonObject.get("url")?.takeIf { it.isJsonPrimitive }?.asString
                ?: ""
        val previewImage = element.asJsonObject.get("previewImage")
        val ph = if (previewImage != null) {
            if (previewImage.isJsonObject) previewImage.asJsonObject.get("height") else null
        } else {
            null
        }
        val pw = if (previewImage != null) {
            if (previewImage.isJsonObject) previewImage.asJsonObject.get("width") else null
        } else {
            null
        }
        val previewWidth = pw?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
        val previewHeight = ph?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
        // Arguments go in constructor order: description, author, url, then height before width.
        return GifResponseObject(description,
            author,
            url,
            previewHeight,
            previewWidth)
    }

    /**
     * The media "src" is required. A missing "content" becomes an empty string through the safe
     * call, while "author" goes through getString.
     */
    private fun createIFrameBlock(element: JsonElement): IFrameBlockResponseObject {
        val media = element.asJsonObject.getAsJsonObject("media")
        val src = media.getAsJsonPrimitive("src").asString
        val content = media.getAsJsonPrimitive("content")?.asString ?: ""
        val author = media.getString("author") ?: ""
        return IFrameBlockResponseObject(src = src, content = content, author = author)
    }

    /**
     * id and the "answers" array are required and the header may be absent. Answers and settings
     * are not read field by field: Gson maps them by field name onto their response classes.
     */
    private fun createImagesPollBlock(element: JsonElement): ImagesPollBlockResponseObject {
        val value = element.asJsonObject
            .getAsJsonObject("value")
        val pollId: Long = value.getAsJsonPrimitive("id").asLong
        val answers = arrayListOf<AnswerResponseObject>()
        val text: String? = value.getString("header")

        val settings = value.getAsJsonObject("settings")


        val list =
            value.getAsJsonArray("answers")
        list.forEach {
            // Answers and settings are mapped reflectively onto their response classes, one fresh
            // Gson per answer.
            answers.add(Gson().fromJson(it, AnswerResponseObject::class.java))
        }

        val setting = Gson().fromJson(settings, SettingsResponseObject::class.java)

        return ImagesPollBlockResponseObject(pollId, text, answers, setting)
    }

    /**
     * All four strings are required; a missing key makes getAsJsonPrimitive return null and the
     * following asString throws, which drops the block.
     */
    private fun createInstagram(element: JsonElement): InstagramResponseObject {
        val value: JsonObject = element.asJsonObject.getAsJsonObject("value")
        val imageUrl = value.getAsJsonPrimitive("imageUrl").asString
        val subtitle = value.getAsJsonPrimitive("subtitle").asString
        val title = value.getAsJsonPrimitive("title").asString
        val url = value.getAsJsonPrimitive("url").asString
        return InstagramResponseObject(imageUrl = imageUrl, subtitle = subtitle, title = title, url = url)
    }

    /**
     * The logo photo comes from "value" and the optional link from media.link, defaulting to an
     * empty string when the media object or its link is absent.
     */
    private fun createLogotype(element: JsonElement): LogoResponseObject {
        val value = element.asJsonObject.getAsJsonObject("value")
        val link = element.asJsonObject.getAsJsonObject("media")?.getAsJsonPrimitive("link")?.asString
        val logo = value.createPhotoBlock()
        return LogoResponseObject(logo = logo, link = link ?: "")
    }

    private fun createOpinionDisclaimer(element: JsonElement): OpinionDisclaimerResponseObject {
        return OpinionDisclaimerResponseObject(
            element.asJsonObject
                .getAsJsonObject("value").getAsJsonPrimitive("text").asString
        )
    }

    /**
     * Requires author, description, height, url, width and resizeParams with both masks. A missing
     * key yields a null primitive and an exception, so the enclosing block is skipped. The image
     * name is read only when a media object is passed in, which happens just for the "images"
     * block type; every other caller gets an empty name.
     */
    private fun JsonObject.createPhotoBlock(
        media: JsonObject? = null
    ): PhotoBlockResponseObject {
        val author = getAsJsonPrimitive("author").asString
        val description = getAsJsonPrimitive("description").asString
        val height = getAsJsonPrimitive("height").asInt
        val url = getAsJsonPrimitive("url").asString
        val width = getAsJsonPrimitive("width").asInt
        val imageName =
            media?.getAsJsonPrimitive("image-type")?.asString
                ?: ""
        val pathMask = getAsJsonObject("resizeParams")
            .getAsJsonPrimitive("pathMask").asString
        val hashMask = getAsJsonObject("resizeParams")
            .getAsJsonPrimitive("hashMask").asString
        // Holds the two masks from resizeParams.
        val rezParams =
            ResizeParams(
                hashMask = hashMask,
                pathMask = pathMask
            )
        return PhotoBlockResponseObject(author, description, height, width, url, imageName, rezParams)
    }

    /**
     * The media object is mapped by Gson as a whole, while the image, title and items are read
     * from "value". An absent pollImage gives a null image, and an absent pollTitle gives an empty
     * string through getPollTitle.
     */
    private fun createPoll(element: JsonElement): PollBlockResponseObject {
        val gson = GsonBuilder().create()
        val mediaElement =
            element.asJsonObject.getAsJsonObject("media")

        val media = gson.fromJson(mediaElement, PollMediaResponseObject::class.java)
        val value =
            element.asJsonObject.getAsJsonObject("value")

        val pollImage =
            value?.getAsJsonObject("pollImage")
                ?.createPhotoBlock()
        val pollTitle =
            value.get("pollTitle").getPollTitle()
        // The anonymous TypeToken subclass keeps the List element type, which a plain class
        // literal would lose to erasure, so Gson builds PollItemBlockResponseObject items instead
        // of untyped maps.
        val type = object : TypeToken<List<PollItemBlockResponseObject>>() {}.type
        val poll =
            gson.fromJson<List<PollItemBlockResponseObject>>(
                value.getAsJsonArray("poll"),
                type
            )
        return PollBlockResponseObject(media, pollImage, pollTitle, poll)
    }

    /**
     * The quote text is media.title and is required; the author is optional and falls back to an
     * empty string.
     */
    private fun createQuote(element: JsonElement): QuoteResponseObject {
        val text =
            element.asJsonObject.getAsJsonObject("media").getAsJsonPrimitive("title").asString
        val author = element.asJsonObject
            .getAsJsonObject("media").get("author")?.takeIf { it.isJsonPrimitive }
            ?.asJsonPrimitive?.asString ?: ""
        return QuoteResponseObject(author, text)
    }

    /**
     * Both title and content are required. They are passed in content-then-title order to match
     * the constructor.
     */
    private fun createSpoilerBlock(element: JsonElement): SpoilerBlockResponseObject {
        val title = element.asJsonObject.getAsJsonObject("value").getAsJsonPrimitive("title").asString
        val content = element.asJsonObject.getAsJsonObject("value").getAsJsonPrimitive("content").asString
        return SpoilerBlockResponseObject(
            content,
            title
        )
    }

    /**
     * Same shape as createPoll, except that the question is the required string media.poll,
     * wrapped by hand into the media model, and the items come from the "test" array.
     */
    private fun createTest(element: JsonElement): TestBlockResponseObject {
        val gson = GsonBuilder().create()
        val mediaElement = element.asJsonObject.getAsJsonObject("media")
        val question =
            mediaElement.getAsJsonPrimitive("poll").asString
        val value = element.asJsonObject.getAsJsonObject("value")
        val media = TestMediaResponseObject(poll = question)
        val pollImage = value.getAsJsonObject("pollImage")?.createPhotoBlock()
        val pollTitle: String? = value.get("pollTitle").getPollTitle()
        val type = object : TypeToken<List<TestItemBlockResponseObject>>() {}.type
        val poll = gson.fromJson<List<TestItemBlockResponseObject>>(value.getAsJsonArray("test"), type)

        return TestBlockResponseObject(media, pollImage, pollTitle, poll)
    }

    /**
     * media.content and media.max are required, and max must convert to an int. The photo is built
     * only when "value" is an object and is left null otherwise.
     */
    private fun createTestResult(element: JsonElement): TestResultBlockResponseObject {
        val media =
            element.asJsonObject.getAsJsonObject("media")

        val text: String =
            media.getAsJsonPrimitive("content").asString
        val points: Int =
            media.getAsJsonPrimitive("max").asInt
        val value = element.asJsonObject.get("value")
        val photoBlock = if (value == null) null else if (value.isJsonObject) value.asJsonObject.createPhotoBlock() else null
        return TestResultBlockResponseObject(text = text, maxpoints = points, photoBlock = photoBlock)
    }

    /**
     * Requires value.text; used for the "text" type and also as the fallback of
     * createFormattedText when no formats are given.
     */
    private fun createTextBlock(element: JsonElement): TextBlockResponseObject {
        return TextBlockResponseObject(
            element.asJsonObject.getAsJsonObject("value").getAsJsonPrimitive("text").asString
        )
    }

    /**
     * url, author and description are required. previewImage is optional: it becomes null when
     * absent or JSON null, and is otherwise parsed as a photo object.
     */
    private fun createVideo(element: JsonElement): VideoItemResponseObject {
        val value =
            element.asJsonObject.getAsJsonObject("value")
        val url =
            value.getAsJsonPrimitive("url").asString
        val author =
            value.getAsJsonPrimitive("author").asString
        val description =
            value.getAsJsonPrimitive("description").asString
        val previewImage =
            value.get("previewImage")?.let { p ->
                if (!p.isJsonNull) {
                    p.asJsonObject.createPhotoBlock()
                } else null
            }
        return VideoItemResponseObject(author, description, url, previewImage)
    }

    /**
     * The question is media.poll, and the whole "value" object is mapped by Gson onto the test
     * value model.
     */
    private fun createYesNoTest(element: JsonElement): YesNoTestBlockResponseObject {
        val gson = GsonBuilder().create()
        val media =
            element.asJsonObject.getAsJsonObject("media")
        val value =
            element.asJsonObject.getAsJsonObject("value")
        val poll = media.getAsJsonPrimitive("poll").asString
        val testValue = gson.fromJson(value, TestValueResponseObject::class.java)
        return YesNoTestBlockResponseObject(poll, testValue)
    }

    /**
     * Returns pollTitle.text when pollTitle is an object holding a primitive "text", and an empty
     * string in any other case, so a poll or test title never comes out null.
     */
    private fun JsonElement?.getPollTitle(): String {
        if (this == null) return ""
        if (!isJsonObject) return ""
        val text = asJsonObject.get("text")
        if (text == null) return ""
        if (!text.isJsonPrimitive) return ""
        return text.asJsonPrimitive.asString
    }

    /**
     * Although typed nullable, the result is never null: an absent key or JSON null gives an empty
     * string. A present object or array value still makes asString throw.
     */
    private fun JsonObject.getString(key: String): String? {
        return this.get(key)?.let {
            if (it.isJsonNull) {
                ""
            } else {
                it.asString
            }
        } ?: ""
    }

    /**
     * The input must be a JSON array; that check happens outside the per-element try, so a
     * non-array input throws to the caller instead of yielding an empty list.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): List<BlockElementResponseObject>? {
        // The returned list keeps the input order, minus skipped blocks.
        val blocksList = arrayListOf<BlockElementResponseObject>()
        json.asJsonArray.forEach { element ->
            try {
                // Elements whose type matches no branch add nothing and are dropped without error.
                // The "type" key is required, and an element without it is caught and skipped
                // below.
                when (element.asJsonObject.get("type").asJsonPrimitive.asString) {
                    "spoiler" -> blocksList.add(createSpoilerBlock(element))
                    "foreignAgent" -> blocksList.add(createForeignAgentBlock(element))
                    "yesnotest" -> blocksList.add(createYesNoTest(element))
                    "formattedText" -> blocksList.add(
                        createFormattedText(element)
                    )
                    "doublePhoto" -> blocksList.add(
                        createDoublePhoto(element)
                    )
                    "imagesPoll" -> blocksList.add(
                        createImagesPollBlock(element)
                    )
                    "append" -> blocksList.add(
                        createDisclaimer(element)
                    )
                    "audios" -> blocksList.add(createAudio(element))
                    "iframe" -> blocksList.add(createIFrameBlock(element))
                    "images" -> blocksList.add(
                        element.asJsonObject.getAsJsonObject("value")
                            .createPhotoBlock(
                                element.asJsonObject.getAsJsonObject("media")
                            )
                    )
                    "videos" -> blocksList.add(createVideo(element))
                    "wquote" -> blocksList.add(createQuote(element))
                    "gallery" -> blocksList.add(createGallery(element))
                    "feedback" -> blocksList.add(
                        createFeedbackBlock(
                            element
                        )
                    )
                    "gif" -> blocksList.add(createGif(element.asJsonObject.getAsJsonObject("value")))
                    "poll" -> blocksList.add(createPoll(element))

                    "test" -> blocksList.add(createTest(element))
                    "text" -> blocksList.add(
                        createTextBlock(
                            element
                        )
                    )
                    "instagram" -> blocksList.add(
                        createInstagram(
                            element
                        )
                    )
                    "customWidget" -> blocksList.add(
                        createCustomWidget(
                            element
                        )
                    )
                    "documents" -> blocksList.add(
                        createDocument(
                            element.asJsonObject.getAsJsonObject("value")
                        )
                    )
                    "authorOpinion" -> blocksList.add(
                        createOpinionDisclaimer(
                            element
                        )
                    )
                    "testResult" -> blocksList.add(
                        createTestResult(element)
                    )
                    "logotype" -> blocksList.add(
                        createLogotype(
                            element
                        )
                    )
                }
            } catch (ex: Exception) {
                // malformed blocks are skipped
            }
        }

        return blocksList
    }

}
