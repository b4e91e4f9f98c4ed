/*
 * Holds the region, profile and app-auth strings as read-only properties.
 */
package unnamed

class ProfileRequest(
    val regionId: String,
    val profileId: String,
    val xAppAuth: String
)
