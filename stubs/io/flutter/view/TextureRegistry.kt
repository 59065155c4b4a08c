// Stand-in for the Flutter engine's TextureRegistry: the SurfaceProducer members that the plug-in calls.
package io.flutter.view

import android.view.Surface

interface TextureRegistry {
    /**
     * Only three members here; Flutter's SurfaceProducer also has id, release, getWidth and
     * getHeight.
     */
    interface SurfaceProducer {
        val surface: Surface

        fun setCallback(callback: Callback)

        fun setSize(width: Int, height: Int)

        interface Callback
    }
}
