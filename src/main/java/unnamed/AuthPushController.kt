package unnamed

class AuthPushController(
    private val jobScheduler: TaskScheduler,
    private val uiScheduler: TaskScheduler,
    private val authRepository: AuthRepository,
    private val pushManager: PushManager
) {
    /**
     * Push registration happens only for a true authorization result, and only once this value is
     * subscribed. Results arrive on uiScheduler.
     */
    fun observeAuthorization(): AsyncValue<Boolean> {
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
