/*
 * Fragment classes for the news screens. Each one extends BaseNewsFragment, which holds the
 * injected Navigator, and adds no members of its own.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import androidx.fragment.app.Fragment
import javax.inject.Inject
import unnamed.Navigator

open class BaseNewsFragment : Fragment() {
    /**
     * Field injection into a lateinit property: reading navigator before the injector fills it
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var navigator: Navigator
}

open class DigestFragment : BaseNewsFragment()
open class DigestPhotoFragment : BaseNewsFragment()
open class DigestVideoFragment : BaseNewsFragment()
open class FavoriteFragment : BaseNewsFragment()
open class FavoritePagerFragment : BaseNewsFragment()
open class GalleryFragment : BaseNewsFragment()
open class HistoryFragment : BaseNewsFragment()
open class HistoryPagerFragment : BaseNewsFragment()
open class NewsDetailsFragment : BaseNewsFragment()
open class NewsListFragment : BaseNewsFragment()
open class NewsPagerFragment : BaseNewsFragment()
open class SearchFragment : BaseNewsFragment()
open class SendMistakeFragment : BaseNewsFragment()
open class StoriesFragment : BaseNewsFragment()
open class VideoFragment : BaseNewsFragment()
open class VideoViewFragment : BaseNewsFragment()
