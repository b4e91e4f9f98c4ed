/*
 * Declares the Dagger component for the news feature, which builds its object graph from
 * NewsModule plus whatever NewsDependencies exposes. Each inject method fills the injectable
 * members of one migration worker, fragment or activity type, so those classes must call the
 * matching method before they read injected fields. getNavigator returns a Navigator taken
 * straight from the graph. The Factory companion is the entry point: it passes a Context into a
 * new NewsModule and hands the supplied dependencies to the generated builder.
 */
package unnamed

import android.content.Context

import ru.fenroria.news.lib.news.data.migration.FontankaMigrationWorker
import ru.fenroria.news.lib.news.data.migration.NgsMigrationWorker
import ru.fenroria.news.lib.news.data.migration.RugionMigrationWorker
import ru.fenroria.news.lib.news.presentation.ui.activity.ForumActivity
import ru.fenroria.news.lib.news.presentation.ui.activity.StoriesContainerFragment
import ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.screen.NewStoriesActivity
import ru.fenroria.news.lib.news.presentation.ui.fragment.BaseNewsFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.DigestFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.DigestPhotoFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.DigestVideoFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.FavoriteFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.FavoritePagerFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.GalleryFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.HistoryFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.HistoryPagerFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsDetailsFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsPagerFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.SearchFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.SendMistakeFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.StoriesFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.VideoFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.VideoViewFragment

/**
 * Any binding that the module needs but does not provide must be exposed by NewsDependencies, or
 * Dagger code generation fails.
 */
@dagger.Component(modules = [NewsModule::class], dependencies = [NewsDependencies::class])
interface NewsComponent : BaseComponent {
    /**
     * This is member injection: the worker instance already exists, and only its injectable fields
     * are set here.
     */
    fun injectNgsMigrationWorker(worker: NgsMigrationWorker)

    fun injectFontankaMigrationWorker(worker: FontankaMigrationWorker)

    fun injectRugionMigrationWorker(worker: RugionMigrationWorker)

    fun injectNewsList(fragment: NewsListFragment)

    fun injectNewsPager(fragment: NewsPagerFragment)

    fun injectNewsDetails(fragment: NewsDetailsFragment)

    fun injectHistory(fragment: HistoryFragment)

    fun injectHistoryPager(fragment: HistoryPagerFragment)

    fun injectFavorite(fragment: FavoriteFragment)

    fun injectFavoritePager(fragment: FavoritePagerFragment)

    fun injectVideo(fragment: VideoFragment)

    fun injectVideoView(fragment: VideoViewFragment)

    fun injectGallery(fragment: GalleryFragment)

    fun injectForum(activity: ForumActivity)

    fun injectStories(fragment: StoriesFragment)

    fun injectNewStories(activity: NewStoriesActivity)

    fun injectStoriesContainer(fragment: StoriesContainerFragment)

    fun injectDigest(fragment: DigestFragment)

    fun injectDigestPhoto(fragment: DigestPhotoFragment)

    fun injectDigestVideo(fragment: DigestVideoFragment)

    /**
     * Dagger injects only the members declared on BaseNewsFragment through this signature, even
     * when it is passed a subclass instance.
     */
    fun injectFragment(fragment: BaseNewsFragment)

    fun injectSendMistake(fragment: SendMistakeFragment)

    fun injectSearch(fragment: SearchFragment)

    fun getNavigator(): Navigator

    companion object Factory {

        /**
         * DaggerNewsComponent is generated from this interface. Both newsModule and
         * newsDependencies must be set, because NewsModule has no no-argument constructor, and
         * build() throws if either is missing.
         */
        fun createComponent(newsDependencies: NewsDependencies, context: Context): NewsComponent {
            return DaggerNewsComponent.builder()
                .newsModule(NewsModule(context))
                .newsDependencies(newsDependencies)
                .build()
        }
    }
}
