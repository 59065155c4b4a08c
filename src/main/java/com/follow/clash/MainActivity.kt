/*
 * Creates one PluginHandler over this activity, with kind 0, when the activity is built, and keeps
 * it in a public Java field.
 */
package com.follow.clash

import android.app.Activity
import plugin.bridge.PluginHandler

// The app's start: its method channel is served by [handler], which the Flutter engine's side calls.
class MainActivity : Activity() {
    @JvmField
    val handler = PluginHandler(this, 0)
}
