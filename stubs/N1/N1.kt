// Stand-in for the transport runtime's classes of N1: the batched payload, a store holder and the log response.
package N1

import java.io.BufferedReader
import org.json.JSONObject

class m_2(@JvmField val a: List<Any?>)

class s_2(@JvmField val i: Any?)

class v_2(@JvmField val a: Long) {
    companion object {
        @JvmStatic
        fun a(reader: BufferedReader) = v_2(JSONObject(reader.readText()).optLong("nextRequestWaitMillis"))
    }
}
