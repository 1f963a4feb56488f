package com.talvelix.mkcompetition

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

import java.util.concurrent.TimeUnit

/**
 * The start (README): launches the manifest's launcher activity under Robolectric, as the device
 * would, lets the 2 s menu animation run and prints the texts that the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // The launcher comes from the manifest, so the start follows whichever activity the
        // manifest names.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        // 5 s covers the 2 s menu animation with room to spare.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        println("${activity.javaClass.simpleName} shows:")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // Hidden or fully faded views are skipped along with their children, so only what the user
        // can see gets printed.
        if (view.visibility != View.VISIBLE || view.alpha == 0f) return
        if (view is TextView) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
