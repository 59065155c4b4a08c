// Stand-in for the Flutter plug-in's error: code, message and details.
package e5

class a_2(@JvmField val a: String, message: String?, @JvmField val b: Any?) : Throwable(message)
