/*
 * Declares an activity that adds nothing to FragmentActivity.
 */
package ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.screen

import androidx.fragment.app.FragmentActivity

class NewStoriesActivity : FragmentActivity()
