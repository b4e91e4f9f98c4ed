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

import unnamed.bf4
import unnamed.bg4
import unnamed.ly3
import unnamed.my3
import unnamed.ye4
import unnamed.ze4

/**
 * Turns a JSON array of article blocks into typed block objects, one per recognised "type" value.
 * The result keeps the order of the input array.
 */
class NewsBlocksDeserializer : ze4<List<BlockElementResponseObject>> {

    private fun createAudio(element: bf4): AudioResponseObject {
        val value = element.e().r("value")
        val author: String? = value.getString("author")
        val description: String? = value.getString("description")
        val url: String? = value.getString("url")
        val previewImage: PhotoBlockResponseObject? = value.p("previewImage")?.let { p ->
            if (p.j()) {
                p.e().createPhotoBlock()
            } else null
        }
        return AudioResponseObject(author = author, description = description, url = url, previewImage = previewImage)
    }

    private fun createCustomWidget(element: bf4): BlockElementResponseObject {
        val src =
            element.e().r("media").s("content").g()
        val embedScript: String
        val scriptSrc: String
        // A widget without an object "value" still builds, with an empty embed script and script
        // source.
        if (element.e().p("value")?.j() == true) {
            embedScript = element.e().r("value").s("script").g()
            // The "src" key inside value is optional. When it is absent the script source becomes
            // an empty string rather than failing the block.
            scriptSrc = if (element.e().r("value").t("src")) {
                element.e().r("value").s("src").g()
            } else {
                ""
            }
        } else {
            embedScript = ""
            scriptSrc = ""
        }
        // A widget whose media content points at jigsawplanet.com is shown as a plain iframe with
        // empty content and author, and its script fields are dropped.
        return if (src.contains("jigsawplanet.com")) {
            IFrameBlockResponseObject(src = src, content = "", author = "")
        } else {
            CustomWidgetResponseObject(scriptSrc = scriptSrc, embedScript = embedScript, iframeSrc = src)
        }
    }

    private fun createDisclaimer(element: bf4): DisclaimerResponseObject {
        return DisclaimerResponseObject(
            element.e()
                .r("media").s("content").g() ?: ""
        )
    }

    /**
     * This is called with the block's "value" object. Each field falls back to an empty string
     * when it is missing or not a primitive.
     */
    private fun createDocument(element: bf4): DocumentResponseObject {
        val description =
            element.e().p("description")?.takeIf { it.m() }?.g()
                ?: ""
        val type =
            element.e().p("type")?.takeIf { it.m() }?.g()
                ?: ""
        val url =
            element.e().p("url")?.takeIf { it.m() }?.g()
                ?: ""
        return DocumentResponseObject(description, type, url)
    }

    private fun createDoublePhoto(element: bf4): DoublePhotoBlockResponseObject {
        val media =
            element.e()
                .r("media")
        val caption =
            if (media != null && !media.i() && media
                    .j()
            ) {
                media.e().p("content")?.takeIf { it.m() }?.f()?.g()
                    ?: ""
            } else {
                ""
            }
        val value =
            element.e()
                .r("value")
        val leftPhoto =
            value.r("left") //left
                .createPhotoBlock()
        val rightPhoto =
            value.r("right") //right
                .createPhotoBlock()
        return DoublePhotoBlockResponseObject(caption, leftPhoto, rightPhoto)
    }

    private fun createFeedbackBlock(element: bf4): FeedbackBlockResponseObject {
        val value =
            element.e() //feedback
                .r("value")
        val contact =
            value.r("contact") //contact
        val text =
            value.getString("text") //text
        val id =
            contact.s("id").p() //id
        val email =
            contact.getString("email") //email
        val phone =
            contact.getString("phone") //phone
        val title =
            contact.getString("title") //title
        val instagram =
            contact.getString("instagram") //instagram
        val telegram =
            contact.getString("telegram") //telegram
        val viber =
            contact.getString("viber") // viber
        val vk =
            contact.getString("vk") //vk
        val whatsApp =
            contact.getString("whatsApp") //whatsApp
        val youtube =
            contact.getString("youtube") //youtube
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

    private fun createForeignAgentBlock(element: bf4): ForeignAgentBlockResponseObject {
        val html =
            element.e().r("value").s("content").g()
        return ForeignAgentBlockResponseObject(
            html
        )
    }

    private fun createFormattedText(element: bf4): BlockElementResponseObject {
        val formats =
            element.e() //text
                .r("value")
                .q("formats")
        val block: BlockElementResponseObject
        // An empty formats array means plain text. Reading index 0 is only reached when at least
        // one format exists.
        return if (formats.size() > 0) {
            val text =
                element.e() //text
                    .r("value") //text
                    .s("text").g()
            // Only the first format entry decides the kind. "reference" gives a reference block,
            // and any other format gives an inset, both with the same text.
            block = if (formats.o(0)
                    .f().g() == "reference"
            ) {
                ReferenceResponseObject(text)
            } else {
                InsetResponseObject(text)
            }
            block
        } else {
            TextBlockResponseObject(
                element.e().r("value").s("text").g()
            )
        }
    }

    private fun createGallery(element: bf4): GalleryResponseObject {
        val items =
            element.e().q("value")
        val photos = arrayListOf<PhotoBlockResponseObject>()
        // Each gallery item must be an object, and each one needs every field that
        // createPhotoBlock reads. A single bad item throws, and the whole gallery block is then
        // skipped.
        items.forEach {
            photos.add(
                it.e() //photo
                    .createPhotoBlock()
            )
        }
        return GalleryResponseObject(photos)
    }

    /**
     * This receives the block's "value" object from deserialize, not the whole block, so it reads
     * author, description and url directly from it.
     */
    private fun createGif(element: bf4): GifResponseObject {
        val author =
            element.e().p("author")?.takeIf { it.m() }?.g()
                ?: ""
        val description =
            element.e().p("description")?.takeIf { it.m() }?.g()
                ?: ""
        val url =
            element.e().p("url")?.takeIf { it.m() }?.g()
                ?: ""
        val previewImage = element.e().p("previewImage")
        // The preview size is read only when previewImage is an object. A missing field or a
        // non-primitive width or height becomes 0.
        val ph = if (previewImage != null) {
            if (previewImage.j()) previewImage.e().p("height") else null
        } else {
            null
        }
        val pw = if (previewImage != null) {
            if (previewImage.j()) previewImage.e().p("width") else null
        } else {
            null
        }
        val previewWidth = pw?.takeIf { it.m() }?.b() ?: 0
        val previewHeight = ph?.takeIf { it.m() }?.b() ?: 0
        return GifResponseObject(description,
            author,
            url,
            previewHeight,
            previewWidth)
    }

    private fun createIFrameBlock(element: bf4): IFrameBlockResponseObject {
        val media = element.e().r("media")
        val src = media.s("src").g()
        // Only src is required here. A missing content or author becomes an empty string.
        val content = media.s("content")?.g() ?: ""
        val author = media.getString("author") ?: ""
        return IFrameBlockResponseObject(src = src, content = content, author = author)
    }

    private fun createImagesPollBlock(element: bf4): ImagesPollBlockResponseObject {
        val value = element.e()
            .r("value")
        val poolId: Long = value.s("id").p()
        val answers = arrayListOf<AnswerResponseObject>()
        val text: String? = value.getString("header")

        val settings = value.r("settings")


        val list =
            value.q("answers")
        list.forEach {
            // Answers and settings are mapped reflectively onto their response classes, one fresh
            // ly3 per answer.
            answers.add(ly3().h(it, AnswerResponseObject::class.java))
        }

        val setting = ly3().h(settings, SettingsResponseObject::class.java)

        return ImagesPollBlockResponseObject(poolId, text, answers, setting)
    }

    private fun createInstagram(element: bf4): InstagramResponseObject {
        val value: bg4 = element.e().r("value")
        val imageUrl = value.s("imageUrl").g()
        val subtitle = value.s("subtitle").g()
        val title = value.s("title").g()
        val url = value.s("url").g()
        return InstagramResponseObject(imageUrl = imageUrl, subtitle = subtitle, title = title, url = url)
    }

    private fun createLogotype(element: bf4): LogoResponseObject {
        val value = element.e().r("value")
        // The logo link is optional and defaults to an empty string. The logo image itself comes
        // from "value".
        val link = element.e().r("media")?.s("link")?.g()
        val logo = value.createPhotoBlock()
        return LogoResponseObject(logo = logo, link = link ?: "")
    }

    private fun createOpinionDisclaimer(element: bf4): OpinionDisclaimerResponseObject {
        return OpinionDisclaimerResponseObject(
            element.e()
                .r("value").s("text").g()
        )
    }

    /**
     * This reads the photo fields from the receiver object. "resizeParams" is required and holds
     * both the path mask and the hash mask.
     */
    private fun bg4.createPhotoBlock(
        media: bg4? = null
    ): PhotoBlockResponseObject {
        val author = s("author").g()
        val description = s("description").g()
        val height = s("height").b()
        val url = s("url").g()
        val width = s("width").b()
        // Only the "images" branch in deserialize passes media. Every other caller leaves it null,
        // so imageName stays empty for them.
        val imageName =
            media?.s("image-type")?.g()
                ?: ""
        val rezMask = r("resizeParams") //rezMask
            .s("pathMask").g()
        val rezHash = r("resizeParams")
            .s("hashMask").g()
        val rezParams =
            ResizeParams(
                hashMask = rezHash,
                pathMask = rezMask
            )
        return PhotoBlockResponseObject(author, description, height, width, url, imageName, rezParams)
    }

    private fun createPoll(element: bf4): PollBlockResponseObject {
        val gson = my3().b()
        val mediaElement =
            element.e().r("media")

        val media = gson.h(mediaElement, PollMediaResponseObject::class.java)
        val value =
            element.e().r("value")

        val pollImage =
            value?.r("pollImage") //pollImage
                ?.createPhotoBlock()
        val pollTitle =
            value.p("pollTitle").getPollTitle()
        // A TypeToken keeps the List element type at runtime, so gson builds
        // PollItemBlockResponseObject items instead of raw maps.
        val type = object : TypeToken<List<PollItemBlockResponseObject>>() {}.type
        val poll =
            gson.i<List<PollItemBlockResponseObject>>(
                value.q("poll"),
                type
            )
        return PollBlockResponseObject(media, pollImage, pollTitle, poll)
    }

    private fun createQuote(element: bf4): QuoteResponseObject {
        val text =
            element.e().r("media").s("title").g()
        val author = element.e()
            .r("media").p("author")?.takeIf { it.m() }
            ?.f()?.g() ?: "" //author
        return QuoteResponseObject(author, text)
    }

    private fun createSpoilerBlock(element: bf4): SpoilerBlockResponseObject {
        val title = element.e().r("value").s("title").g()
        val content = element.e().r("value").s("content").g()
        return SpoilerBlockResponseObject(
            content,
            title
        )
    }

    private fun createTest(element: bf4): TestBlockResponseObject {
        val gson = my3().b()
        val mediaElement = element.e().r("media")
        val question =
            mediaElement.s("poll").g()
        val value = element.e().r("value")
        val media = TestMediaResponseObject(poll = question)
        val pool = value.r("pollImage")?.createPhotoBlock()
        val pollTitle: String? = value.p("pollTitle").getPollTitle()
        // This uses the same TypeToken approach as in createPoll, here applied to the "test"
        // array.
        val type = object : TypeToken<List<TestItemBlockResponseObject>>() {}.type
        val poll = gson.i<List<TestItemBlockResponseObject>>(value.q("test"), type)

        return TestBlockResponseObject(media, pool, pollTitle, poll)
    }

    private fun createTestResult(element: bf4): TestResultBlockResponseObject {
        val media =
            element.e().r("media")

        val text: String =
            media.s("content").g()
        val points: Int =
            media.s("max").b()//maxpoints
        val value = element.e().p("value")
        // The photo is optional and is built only when "value" is an object.
        val photoBlock = if (value == null) null else if (value.j()) value.e().createPhotoBlock() else null
        return TestResultBlockResponseObject(text = text, maxpoints = points, photoBlock = photoBlock)
    }

    private fun createTextBlock(element: bf4): TextBlockResponseObject {
        return TextBlockResponseObject(
            element.e().r("value").s("text").g()
        )
    }

    private fun createVideo(element: bf4): VideoItemResponseObject {
        val value =
            element.e().r("value")
        val url =
            value.s("url").g() //url
        val author =
            value.s("author").g()
        val description =
            value.s("description").g()
        val previewImage =
            value.p("previewImage")?.let { p ->
                if (!p.i()) {
                    p.e().createPhotoBlock()
                } else null
            } //previewImage
        return VideoItemResponseObject(author, description, url, previewImage)
    }

    private fun createYesNoTest(element: bf4): YesNoTestBlockResponseObject {
        val gson = my3().b()
        val media =
            element.e().r("media") //media
        val value =
            element.e().r("value")
        val poll = media.s("poll").g() //poll
        val testValue = gson.h(value, TestValueResponseObject::class.java)
        return YesNoTestBlockResponseObject(poll, testValue)
    }

    /**
     * Returns the "text" primitive of a poll title object. A missing key, a non-object title or a
     * non-primitive text all give an empty string.
     */
    private fun bf4?.getPollTitle(): String {
        if (this == null) return ""
        if (!j()) return ""
        val text = e().p("text")
        if (text == null) return ""
        if (!text.m()) return ""
        return text.f().g()
    }

    /**
     * An absent key and a JSON null both map to an empty string, so despite the nullable type the
     * result is never null here.
     */
    private fun bg4.getString(key: String): String? {
        return this.p(key)?.let {
            if (it.i()) {
                ""
            } else {
                it.g()
            }
        } ?: ""
    }

    override fun deserialize(
        json: bf4,
        typeOfT: Type,
        context: ye4
    ): List<BlockElementResponseObject>? {
        val blocksList = arrayListOf<BlockElementResponseObject>()
        // Blocks with an unknown type add nothing. The try/catch isolates each element, so one
        // malformed block cannot abort the whole list.
        json.c().forEach { element ->
            try {
                // The "type" key must be a primitive string. If it is missing, the exception lands
                // in the catch below and that block is skipped.
                when (element.e().p("type").f().g()) {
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
                        element.e().r("value") //value
                            .createPhotoBlock(
                                element.e().r("media") //media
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
                    "gif" -> blocksList.add(createGif(element.e().r("value")))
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
                            element.e().r("value")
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

        // The list returned here is never null; it may be empty.
        return blocksList
    }

}
