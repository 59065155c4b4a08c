// Stand-in for the transport runtime's client metrics (a_2) and the reasons for dropped events (c).
package R1

data class a_2(val window: Any?, val logSources: List<Any?>, val global: Any?, val namespace: String)

/**
 * Only two reasons here, while the transport runtime's list goes on past MESSAGE_TOO_OLD.
 */
enum class c { REASON_UNKNOWN, MESSAGE_TOO_OLD }
