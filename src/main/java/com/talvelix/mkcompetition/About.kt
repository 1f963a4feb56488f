/*
 * Shows an about screen: tapping one image opens a messaging-app deep link, tapping another opens
 * a video channel web page, and the installed app's version name is written into a text view. Both
 * links go through ACTION_VIEW intents, so the system picks the app that handles each link.
 */
package com.talvelix.mkcompetition

import android.content.ActivityNotFoundException
import android.content.pm.PackageManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class About : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val btn_open = findViewById<ImageView>(R.id.telegram)
        btn_open.setOnClickListener {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_channel"))
            // Without the messaging app nothing handles the link, and the tap does nothing.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
        // If the package lookup fails, the version text view keeps whatever text the layout gives
        // it.
        try {
            val pInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
            val version = pInfo.versionName
            val versionApp = findViewById<TextView>(R.id.versionApp)
            versionApp.text = version
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // This tap starts the activity directly, with no catch around it.
        val button = findViewById<ImageView>(R.id.youtube)
        button.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"))
            startActivity(intent)
        }
    }

}
