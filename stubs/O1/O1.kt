// Stand-in for the transport runtime's transport context, named by its transport.
package O1

/**
 * Only a name here; the runtime's TransportContext also carries extras and a priority, and its
 * equality compares them.
 */
data class j_2(val a: String)
