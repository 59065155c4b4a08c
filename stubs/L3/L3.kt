// Stand-in for Firebase Sessions: the session event (M_2) and its JSON encoder (N_2, handing on to Gson).
package L3

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

enum class EventType { SESSION_START }

class M_2(
    @JvmField @SerializedName("event_type") val a: EventType,
    @JvmField @SerializedName("session_data") val b: Any?,
)

class N_2 {
    private val gson = Gson()

    fun C(value: Any?): String = gson.toJson(value)

    companion object {
        @JvmField val b = N_2()
    }
}
