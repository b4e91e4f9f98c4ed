package unnamed

import android.content.Context
import dagger.Module
import dagger.Provides

/** The context-bound module of NewsComponent. */
@Module
class NewsModule(private val context: Context) {
    /**
     * This gives the Context passed at construction to every binding in the graph that injects
     * Context.
     */
    @Provides
    fun provideContext(): Context = context
}

/** What the host app hands in to NewsComponent. */
interface NewsDependencies {
    fun navigator(): Navigator
}

/** The host app's navigation. */
interface Navigator

interface BaseComponent
