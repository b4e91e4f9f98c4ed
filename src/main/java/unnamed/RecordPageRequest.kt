/*
 * Holds record, paging, sort, auth and region values, all as strings.
 */
package unnamed

class RecordPageRequest(
    val recordId: String,
    val page: String,
    val pageSize: String,
    val sort: String,
    val xAppAuth: String,
    val regionId: String
)
