// Stand-in for the transport runtime's backend: its encoder source (a.Y holds the z3.c config) and read timeout.
package M1

class b_2(@JvmField val a: A4.a_2, @JvmField val g: Int)
