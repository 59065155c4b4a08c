// Stand-in for Firebase's app: its persistence key joins its name and app id.
package Y2

class f(private val name: String, private val appId: String) {
    /**
     * The parts are joined raw here; FirebaseApp Base64-encodes both parts.
     */
    fun c() = "$name+$appId"
}
