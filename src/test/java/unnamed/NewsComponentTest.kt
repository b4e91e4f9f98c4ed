/*
 * NewsComponent.createComponent builds a new component on each call. The component hands out the
 * navigator from NewsDependencies both through getNavigator and by injecting it into
 * NewsListFragment and SearchFragment.
 */
package unnamed

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.SearchFragment

@RunWith(RobolectricTestRunner::class)
class NewsComponentTest {
    @Test fun createComponentInjectsDependenciesNavigator() {
        val nav = object : Navigator {}
        val deps = object : NewsDependencies { override fun navigator() = nav }
        val app = RuntimeEnvironment.getApplication()
        val c = NewsComponent.createComponent(deps, app)
        assertNotSame(c, NewsComponent.createComponent(deps, app))
        assertSame(nav, c.getNavigator())
        // The injected field holds the same navigator instance, not an equal one.
        assertSame(nav, NewsListFragment().also(c::injectNewsList).navigator)
        assertSame(nav, SearchFragment().also(c::injectFragment).navigator)
    }
}
