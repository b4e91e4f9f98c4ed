/*
 * Maps each name to a stable integer id. A null name yields -1, and an unseen name draws the next
 * IdGenerator id, which is stored and returned on later calls.
 */
package unnamed

class StringIdRegistry {
    private val idsByName = MapFactory.create<String, Int>()

    fun getOrAssignId(name: String?): Int {
        if (name == null) {
            return -1
        }

        var id = idsByName.get(name)
        if (id == null) {
            id = IdGenerator.nextId()
            idsByName.put(name, id)
        }

        return id
    }
}
