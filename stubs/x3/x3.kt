// Stand-in for Firebase encoders' encoding failure.
package x3

class b_2(message: String) : RuntimeException(message)
