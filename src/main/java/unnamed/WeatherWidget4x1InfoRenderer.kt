/*
 * Draws the 4x1 weather info widget in two ways: onto a live view group for the in-app preview,
 * and onto RemoteViews for the home-screen widget. bindPreview runs the private binders, which
 * find each child view by id and fill it from the widget data and config. bindRemoteViews passes
 * the same pieces to the bindRemote helpers instead. applySizeLayout then shows or hides blocks to
 * suit the widget's size, and the two preview methods report the preview's pixel size. Both bind
 * paths cast the data to WidgetInfo, so they need that subtype.
 */
package unnamed

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.fenroria.news.lib.weather.R
import ru.fenroria.news.lib.weather.presentation.widget.provider.WeatherWidgetProvider4x1Info

class WeatherWidget4x1InfoRenderer(baseId: Int) : WeatherWidgetBase(baseId) {

    /**
     * The binders assume this layout holds every id they look up; a missing id makes the following
     * call on the found view fail.
     */
    override val layoutId: Int = R.layout.weather_widget_4x1_info

    private fun bindBackground(widgetConfig: WidgetConfig, view: ViewGroup) {
        val rootView = view.findViewById<FrameLayout>(R.id.widgetContainer)
        rootView.setBackgroundColor(
            ContextCompat.getColor(view.context, backgroundColorRes(widgetConfig))
        )

        // Transparency is subtracted from full opacity; for example, 55 gives alpha 200, 0 gives
        // opaque and 255 gives fully clear, so it expects 0..255. This runs after
        // setBackgroundColor, which makes sure a background drawable exists.
        rootView.background.alpha = 255 - widgetConfig.transparency()
    }

    private fun bindCurrentTemperature(
        widgetData: WidgetData,
        widgetConfig: WidgetConfig,
        view: ViewGroup
    ) {
        // The temperature is drawn into a bitmap rather than set as text, and the image view only
        // displays it.
        val currentTemperatureBitmap = createTemperatureBitmap(
            widgetConfig = widgetConfig,
            widgetData = widgetData,
            context = view.context
        )
        val currentTemperatureView = view.findViewById<ImageView>(R.id.currentTemperature)
        currentTemperatureView.setImageBitmap(currentTemperatureBitmap)
    }

    private fun bindWeatherInfoBlock(
        widgetData: WidgetData,
        widgetConfig: WidgetConfig,
        view: ViewGroup
    ) {
        val weatherInfoBitmap = createInfoBitmap(
            widgetConfig = widgetConfig,
            widgetData = widgetData as WidgetInfo,
            context = view.context
        )
        val weatherInfoBlockView = view.findViewById<ImageView>(R.id.weatherInfoBlock)
        weatherInfoBlockView.setImageBitmap(weatherInfoBitmap)
    }

    private fun bindIcon(widgetData: WidgetData, widgetConfig: WidgetConfig, view: ViewGroup) {
        val iconSet = iconStyle(widgetConfig)

        val iconView = view.findViewById<ImageView>(R.id.icon)
        iconView.setImageDrawable(
            ContextCompat.getDrawable(
                view.context,
                weatherIconRes(widgetData.iconCode(), iconSet)
            )
        )

        // Only monochrome icons on a light theme are tinted dark. SRC_IN keeps the icon's shape
        // and replaces its colours.
        if (widgetConfig.isMonochromeIcons() && widgetConfig.isLightTheme()) {
            iconView.setColorFilter(
                ContextCompat.getColor(view.context, R.color.widget_text_color_dark),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            // Clearing the filter in every other case stops a tint from an earlier bind of the
            // same view from lingering.
            iconView.colorFilter = null
        }
    }

    private fun bindTitle(widgetData: WidgetData, widgetConfig: WidgetConfig, view: ViewGroup) {
        val titleView = view.findViewById<TextView>(R.id.title)
        titleView.setTextColor(ContextCompat.getColor(view.context, titleColorRes(widgetConfig)))
        titleView.text = createTitle(
            widgetConfig = widgetConfig,
            widgetData = widgetData,
            context = view.context
        )
    }

    private fun bindUpdateIcon(widgetConfig: WidgetConfig, view: ViewGroup) {
        val updateIconView = view.findViewById<ImageView>(R.id.updateIcon)
        // The update icon always starts from the dark drawable and gets its final colour only from
        // the SRC_IN tint picked by config.
        updateIconView.setImageDrawable(
            ContextCompat.getDrawable(view.context, R.drawable.ic_update_dark)
        )
        updateIconView.setColorFilter(
            ContextCompat.getColor(view.context, updateIconColorRes(widgetConfig)),
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Each binder touches its own views, so the order of these calls doesn't change the result.
     */
    override fun bindPreview(widgetData: WidgetData, widgetConfig: WidgetConfig, viewGroup: ViewGroup) {
        bindBackground(widgetConfig, viewGroup)
        bindCurrentTemperature(widgetData, widgetConfig, viewGroup)
        bindTitle(widgetData, widgetConfig, viewGroup)
        bindUpdateIcon(widgetConfig, viewGroup)
        bindIcon(widgetData, widgetConfig, viewGroup)
        bindWeatherInfoBlock(widgetData, widgetConfig, viewGroup)
    }

    override fun bindRemoteViews(
        widgetData: WidgetData,
        widgetConfig: WidgetConfig,
        remoteViews: RemoteViews,
        context: Context
    ) {
        bindRemoteBackground(widgetConfig, remoteViews, context)
        bindRemoteTemperature(widgetData, widgetConfig, remoteViews, context)
        bindRemoteTitle(widgetData, widgetConfig, remoteViews, context)
        // Unlike the preview, this path also binds an update action and passes it the
        // WeatherWidgetProvider4x1Info class.
        bindRemoteUpdateAction(
            widgetConfig,
            remoteViews,
            WeatherWidgetProvider4x1Info::class.java,
            context
        )
        bindRemoteIcon(widgetData, widgetConfig, remoteViews, context)
        bindRemoteUpdateIcon(widgetConfig, remoteViews, context)
        bindRemoteInfoBlock(widgetConfig, widgetData as WidgetInfo, remoteViews, context)
    }

    /**
     * The three variants differ only in which of five views are visible: full shows the large
     * current block, the title and the info block; compact drops the info block; minimal swaps in
     * the small temperature and icon. Each variant sets all five, so switching between them on the
     * same RemoteViews leaves nothing from the previous one.
     */
    private fun showFullLayout(views: RemoteViews) {
        views.setViewVisibility(R.id.horizontalCurrentBlock, View.VISIBLE)
        views.setViewVisibility(R.id.title, View.VISIBLE)

        views.setViewVisibility(R.id.smallCurrentTemperature, View.GONE)
        views.setViewVisibility(R.id.smallIcon, View.GONE)

        views.setViewVisibility(R.id.weatherInfoBlock, View.VISIBLE)
    }

    private fun showCompactLayout(views: RemoteViews) {
        views.setViewVisibility(R.id.horizontalCurrentBlock, View.VISIBLE)
        views.setViewVisibility(R.id.title, View.VISIBLE)

        views.setViewVisibility(R.id.smallCurrentTemperature, View.GONE)
        views.setViewVisibility(R.id.smallIcon, View.GONE)

        views.setViewVisibility(R.id.weatherInfoBlock, View.GONE)
    }

    private fun showMinimalLayout(views: RemoteViews) {
        views.setViewVisibility(R.id.horizontalCurrentBlock, View.GONE)
        views.setViewVisibility(R.id.title, View.GONE)

        views.setViewVisibility(R.id.smallCurrentTemperature, View.VISIBLE)
        views.setViewVisibility(R.id.smallIcon, View.VISIBLE)

        views.setViewVisibility(R.id.weatherInfoBlock, View.GONE)
    }

    override fun applySizeLayout(
        ratio: Double,
        cellCount: Int,
        remoteViews: RemoteViews,
        context: Context
    ) {
        // Pick the layout variant that fits the current widget size
        when {
            // Branches are checked in order, and full needs both thresholds. For example, ratio
            // 3.0 with cellCount 150 fails here and gets compact, and so does ratio 2.0 with
            // cellCount 300.
            ratio >= 2.5 && cellCount >= 200 -> showFullLayout(remoteViews)

            // Anything below either threshold falls to minimal, such as ratio 1.2 or cellCount 80.
            ratio >= 1.5 && cellCount >= 100 -> showCompactLayout(remoteViews)

            else -> showMinimalLayout(remoteViews)
        }
    }

    /**
     * The preview height is a fixed dimension that doesn't depend on the screen.
     */
    override fun previewHeight(context: Context): Int {
        return context.resources.getDimensionPixelSize(R.dimen.widget_preview_height)

    }

    override fun previewWidth(context: Context): Int {
        // A standard margin is removed on each side, then the result is capped at the 4x1 preview
        // width. For example, a 1080 px screen, 16 px margin and 900 px cap give min(1048, 900) =
        // 900.
        val paddingWidth = context.resources.getDimensionPixelSize(R.dimen.standard_margin) * 2
        val screenWidth = context.screenWidth()
        return screenWidth.minus(paddingWidth)
            .coerceAtMost(context.resources.getDimensionPixelSize(R.dimen.widget_4x1_preview_width))
    }
}
