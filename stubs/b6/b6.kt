// Stand-in for a source type (c) and the object made from it (d_2).
package b6

interface c

interface d_2
