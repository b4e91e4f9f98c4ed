/*
 * Declares an empty activity, and a fragment that gets the injected navigator through
 * BaseNewsFragment.
 */
package ru.fenroria.news.lib.news.presentation.ui.activity

import androidx.fragment.app.FragmentActivity
import ru.fenroria.news.lib.news.presentation.ui.fragment.BaseNewsFragment

class ForumActivity : FragmentActivity()

open class StoriesContainerFragment : BaseNewsFragment()
