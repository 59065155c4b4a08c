// Stand-in for a future type that a mapping answers.
package X2

interface b_2
