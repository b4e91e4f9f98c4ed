/*
 * Checks NewsBlocksDeserializer through a Gson instance that sends
 * List<BlockElementResponseObject> to it and UrlsResponseObject to UrlsDeserializer. Each test
 * parses a JSON array of typed blocks and compares the result by equality with a list of expected
 * response objects, so block order, argument placement and default values all matter. The shared
 * fixture pairs the JSON text ph with photo, the object it should parse into, and reuses both
 * inside galleries, previews, polls and logos.
 */
package ru.fenroria.news.lib.news.data.response.deserializer

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.fenroria.news.lib.news.data.response.*

class NewsBlocksDeserializerTest {
    // The deserializer is keyed on this exact generic list type, so parse must pass the same Type
    // or Gson skips the custom adapter.
    private val listType = object : TypeToken<List<BlockElementResponseObject>>() {}.type
    private val gson = GsonBuilder()
        .registerTypeAdapter(listType, NewsBlocksDeserializer())
        .registerTypeAdapter(UrlsResponseObject::class.java, UrlsDeserializer())
        .create()
    // ph has no imageName key, so photo expects an empty string there; height 2 and width 3 land
    // in photo's third and fourth arguments.
    private val ph = """{"author":"A","description":"D","height":2,"width":3,"url":"u",
        "resizeParams":{"pathMask":"p","hashMask":"h"}}"""
    private val photo = PhotoBlockResponseObject("A", "D", 2, 3, "u", "", ResizeParams("p", "h"))

    private fun parse(json: String): List<BlockElementResponseObject> = gson.fromJson(json, listType)

    @Test
    fun `an article's blocks come out typed and in order`() {
        // Covers one block per type. Some types read extra fields from media: images takes
        // image-type as imageName, testResult takes content and max, and logotype takes link.
        // append is read from media alone, with no value.
        val blocks = parse("""[{"type":"text","value":{"text":"Hi"}},
            {"type":"images","media":{"image-type":"wide"},"value":$ph},
            {"type":"gallery","value":[$ph,$ph]},
            {"type":"doublePhoto","media":{"content":"c"},"value":{"left":$ph,"right":$ph}},
            {"type":"videos","value":{"url":"v","author":"a","description":"d","previewImage":$ph}},
            {"type":"audios","value":{"url":"m","author":"a","previewImage":$ph}},
            {"type":"feedback","value":{"text":"T","contact":{"id":7,"email":"e@x"}}},
            {"type":"poll","media":{"poll":"Q?","total":3},
             "value":{"pollTitle":{"text":"PT"},"poll":[{"id":1,"text":"yes","votes":3}]}},
            {"type":"imagesPoll","value":{"id":5,"header":"H","settings":{"multipleChoice":true},
             "answers":[{"id":1,"text":"a"}]}},
            {"type":"yesnotest","media":{"poll":"Y?"},"value":{"correct":true}},
            {"type":"test","media":{"poll":"Q"},"value":{"pollImage":$ph,"test":[{"text":"t","points":2}]}},
            {"type":"testResult","media":{"content":"R","max":9},"value":$ph},
            {"type":"instagram","value":{"imageUrl":"i","subtitle":"s","title":"t","url":"u"}},
            {"type":"append","media":{"content":"ap"}},{"type":"authorOpinion","value":{"text":"op"}},
            {"type":"foreignAgent","value":{"content":"fa"}},
            {"type":"logotype","value":$ph,"media":{"link":"l"}}]""")
        // Missing keys become empty strings: audio has no description, and feedback fills only
        // text plus id and email from contact. The poll's second argument is null because the JSON
        // has nothing for it.
        assertEquals(listOf(
            TextBlockResponseObject("Hi"), photo.copy(imageName = "wide"), GalleryResponseObject(listOf(photo, photo)),
            DoublePhotoBlockResponseObject("c", photo, photo), VideoItemResponseObject("a", "d", "v", photo),
            AudioResponseObject("a", "", "m", photo),
            FeedbackBlockResponseObject(7, "T", "", "", "e@x", "", "", "", "", "", ""),
            PollBlockResponseObject(PollMediaResponseObject("Q?", 3), null, "PT",
                listOf(PollItemBlockResponseObject(1, "yes", 3))),
            ImagesPollBlockResponseObject(5, "H", listOf(AnswerResponseObject(1, "a")),
                SettingsResponseObject(multipleChoice = true)),
            YesNoTestBlockResponseObject("Y?", TestValueResponseObject(correct = true)),
            TestBlockResponseObject(TestMediaResponseObject("Q"), photo, "", listOf(TestItemBlockResponseObject("t", 2))),
            TestResultBlockResponseObject("R", 9, photo), InstagramResponseObject("i", "s", "t", "u"),
            DisclaimerResponseObject("ap"), OpinionDisclaimerResponseObject("op"),
            ForeignAgentBlockResponseObject("fa"), LogoResponseObject(photo, "l")
        ), blocks)
    }

    @Test
    fun `urls object maps through Gson`() {
        // web and share fill the two constructor arguments in that order.
        assertEquals(UrlsResponseObject("w", "s"),
            gson.fromJson("""{"web":"w","share":"s"}""", UrlsResponseObject::class.java))
    }

    @Test
    fun `formatted text and custom widgets pick their block kind`() {
        val jigsaw = "https://www.jigsawplanet.com/?rc=play"
        // formattedText picks its class from formats: reference wins even beside bold, bold alone
        // gives an inset, and an empty list gives plain text. A customWidget whose content equals
        // jigsaw becomes an iframe with only that URL, dropping script and src. Any other
        // customWidget fills src, script and content in that order, with empty strings where value
        // or its keys are null or absent.
        assertEquals(listOf(ReferenceResponseObject("r"), InsetResponseObject("i"), TextBlockResponseObject("p"),
            IFrameBlockResponseObject(jigsaw, "", ""), CustomWidgetResponseObject("", "s", "w"),
            CustomWidgetResponseObject("j", "s", "w"), CustomWidgetResponseObject("", "", "w"),
            CustomWidgetResponseObject("", "", "w")),
            parse("""[{"type":"formattedText","value":{"text":"r","formats":["reference","bold"]}},
            {"type":"formattedText","value":{"text":"i","formats":["bold"]}},
            {"type":"formattedText","value":{"text":"p","formats":[]}},
            {"type":"customWidget","media":{"content":"$jigsaw"},"value":{"script":"s","src":"j"}},
            {"type":"customWidget","media":{"content":"w"},"value":{"script":"s"}},
            {"type":"customWidget","media":{"content":"w"},"value":{"script":"s","src":"j"}},
            {"type":"customWidget","media":{"content":"w"},"value":null},
            {"type":"customWidget","media":{"content":"w"}}]"""))
    }

    @Test
    fun `missing optional keys give empty strings and zero sizes`() {
        // Only the given keys are filled. gif reads height 3 and width 4 from previewImage, or 0
        // and 0 when previewImage is empty. An audio block with a null author gets an empty
        // string, and with no previewImage its preview is null. feedback treats a null phone as
        // empty.
        assertEquals(listOf(IFrameBlockResponseObject("s", "", ""), DocumentResponseObject("", "", "u"),
            QuoteResponseObject("", "t"), LogoResponseObject(photo, ""),
            GifResponseObject("d", "a", "g", 3, 4), GifResponseObject("", "", "g", 0, 0),
            AudioResponseObject("", "", "m", null), FeedbackBlockResponseObject(7, "T", "", "", "", "", "", "", "", "", "")),
            parse("""[{"type":"iframe","media":{"src":"s"}},{"type":"documents","value":{"url":"u"}},
            {"type":"wquote","media":{"title":"t"}},{"type":"logotype","value":$ph},
            {"type":"gif","value":{"url":"g","author":"a","description":"d","previewImage":{"width":4,"height":3}}},
            {"type":"gif","value":{"url":"g","previewImage":{}}},
            {"type":"audios","value":{"url":"m","author":null}},
            {"type":"feedback","value":{"text":"T","contact":{"id":7,"phone":null}}}]"""))
    }

    @Test
    fun `malformed and unknown blocks are skipped, neighbours kept`() {
        // A block that fails to parse is dropped whole: images missing photo fields, a gallery
        // with one bad photo (its valid photo goes too), an unknown type, and a block with no
        // type. spoiler takes content before title.
        assertEquals(listOf(TextBlockResponseObject("a"), SpoilerBlockResponseObject("C", "T")),
            parse("""[{"type":"text","value":{"text":"a"}},{"type":"images","value":{"url":"u"}},
            {"type":"gallery","value":[$ph,{"url":"x"}]},{"type":"unknown","value":{}},{"value":{"text":"x"}},
            {"type":"spoiler","value":{"title":"T","content":"C"}}]"""))
    }
}
