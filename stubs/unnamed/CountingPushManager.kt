// Stands for the host app's push service: counts registrations instead of contacting a server.
package unnamed

class CountingPushManager : PushManager {
    var registrations = 0
        private set

    override fun register() {
        registrations++
    }
}
