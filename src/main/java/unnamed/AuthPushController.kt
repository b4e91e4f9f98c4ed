/*
 * Reads the authorization flag from the repository on the job scheduler and registers for push as
 * a side effect only when the flag is true. It then delivers the flag on the UI scheduler.
 */
package unnamed

import io.reactivex.Scheduler
import io.reactivex.Single

class AuthPushController(
    private val jobScheduler: Scheduler,
    private val uiScheduler: Scheduler,
    private val authRepository: AuthRepository,
    private val pushManager: PushManager
) {
    fun observeAuthorization(): Single<Boolean> {
        return authRepository.observeAuthorized()
            .doOnSuccess { isAuthorized ->
                if (isAuthorized) {
                    pushManager.register()
                }
            }
            .subscribeOn(jobScheduler)
            .observeOn(uiScheduler)
    }
}
