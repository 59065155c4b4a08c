// Stand-in for the transport runtime's event-store query: kind 21 loads the active transport contexts.
package E

import android.database.sqlite.SQLiteDatabase

class g_2(kind: Int) : (SQLiteDatabase) -> Any? {
    override fun invoke(database: SQLiteDatabase): Any? =
        database.rawQuery("SELECT DISTINCT transport_name FROM events", null).use { cursor ->
            val contexts = ArrayList<O1.j_2>()
            while (cursor.moveToNext()) contexts += O1.j_2(cursor.getString(0))
            contexts
        }
}
