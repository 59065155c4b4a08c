// Stand-in for the transport runtime's SQLite event store: an in-memory SQLite database with the schema below,
// its clock (Y) and its config (d0.d: the max age of an event in ms).
package V1

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

fun interface Clock {
    fun b(): Long
}

class EventStoreConfig(@JvmField val d: Long)

class h_2(@JvmField val Y: Clock, @JvmField val d0: EventStoreConfig) {
    /**
     * This database lives in memory with a few columns; SQLiteEventStore opens a file-backed
     * database through its schema manager.
     */
    private val database by lazy { SQLiteDatabase.create(null).apply { SCHEMA.forEach { execSQL(it) } } }

    fun a(): SQLiteDatabase = database

    fun c(work: (SQLiteDatabase) -> Any?): Any? {
        val db = a()
        db.beginTransaction()
        try {
            return work(db).also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    // Records [count] events of [logSource] dropped for [reason].
    fun g(count: Int, reason: R1.c, logSource: String) {
        a().execSQL(
            "INSERT INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, ?) " +
                "ON CONFLICT (log_source, reason) DO UPDATE SET events_dropped_count = events_dropped_count + ?",
            arrayOf(logSource, reason.ordinal, count, count),
        )
    }

    companion object {
        private val SCHEMA = listOf(
            "CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL)",
            "CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, " +
                "events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))",
            "CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)",
            "INSERT INTO global_log_event_state VALUES (0)",
        )

        @JvmStatic
        fun k(cursor: Cursor, read: (Cursor) -> Any?): Any? = cursor.use(read)
    }
}
