// Stands for the host app's sign-in service: answers with an in-memory signed-in flag.
package unnamed

import io.reactivex.Single

class InMemoryAuthRepository(var signedIn: Boolean = false) : AuthRepository {
    override fun observeAuthorized(): Single<Boolean> = Single.fromCallable { signedIn }
}
