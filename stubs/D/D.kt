// Stand-in for the classes of D: CameraX's camera repository, image reader and its listener, and the
// transport runtime's backend response and client-metrics cursor reader.
package D

import android.database.Cursor
import java.net.URL

data class H_2(val a: Int, val b: URL?, val c: Long)

class K_2 {
    @JvmField val a = Any()
    @JvmField var e: U.i_2? = null
}

interface k0_2 {
    fun acquireLatestImage(): AutoCloseable?
}

interface j0 {
    fun a(imageReader: k0_2)
}

// Groups the dropped-event rows (log_source, reason, events_dropped_count) by log source into the metrics.
class a0_2(store: V1.h_2, private val map: HashMap<Any?, Any?>, private val builder: A4.a_2, kind: Int) :
    (Cursor) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(cursor: Cursor): Any? {
        while (cursor.moveToNext()) {
            val drops = map.getOrPut(cursor.getString(0)) { ArrayList<Any?>() } as MutableList<Any?>
            drops.add(R1.c.entries[cursor.getInt(1)] to cursor.getLong(2))
        }
        val sources = builder.Z as MutableList<Any?>
        sources.addAll(map.toList())
        return R1.a_2(builder.Y, sources, builder.e0, builder.d0 as String)
    }
}
