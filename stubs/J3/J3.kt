// Stand-in for the classes of J3: the surface producer's callback for a request, and Firebase's user-agent publisher.
package J3

import io.flutter.view.TextureRegistry

class c(@JvmField val a: Any?, @JvmField val b: Int) : TextureRegistry.SurfaceProducer.Callback

interface b_2
