/*
 * Reports an analytics event with a fixed name and one parameter, "Method", holding the launch
 * method's string form.
 */
package unnamed

class AppLaunchEvent(
    private val method: LaunchMethod
) : AnalyticsEvent {

    private val eventName: String = "Application Launch"

    override fun getParams(): Map<String, String> {
        return mapOf(
            "Method" to method.toString()
        )
    }

    override fun getName(): String {
        return eventName
    }
}
