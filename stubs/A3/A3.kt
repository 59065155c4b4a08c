// Stand-in for the transport runtime's merged request/scheduler class: a send request (URL, payload, API key)
// and a work scheduler that keeps each transport context it is asked to schedule.
package A3

class j_2(@JvmField val Y: Any? = null, @JvmField val Z: Any? = null, @JvmField val d0: Any? = null) {
    @JvmField val scheduled = ArrayList<O1.j_2>()

    /**
     * This only records the context and ignores attempt and force, whereas the transport runtime's
     * WorkScheduler schedules a job.
     */
    fun S(context: O1.j_2, attempt: Int, force: Boolean) {
        scheduled.add(context)
    }
}
