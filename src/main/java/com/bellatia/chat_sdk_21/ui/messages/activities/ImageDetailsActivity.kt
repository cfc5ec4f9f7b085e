/*
 * Opens one chat message's picture on its own screen. The message arrives as a serializable intent
 * extra; Glide loads the URL under the metadata key "src" into the image view, and an optional
 * "description" text is added. The sender's full name becomes the toolbar title, and the toolbar's
 * up arrow leads back.
 */
package com.bellatia.chat_sdk_21.ui.messages.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.bellatia.R
import com.bellatia.chat_sdk_21.core.messages.models.Message
import com.bellatia.setting.SecurityActivity

/**
 * Shows the image of a message ("BUNDLE_MESSAGE") full screen; the image view carries the
 * tran_image transition name of the list's preview.
 */
class ImageDetailsActivity : SecurityActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_details)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The as? cast yields null when the extra is missing or is not a Message, and the screen
        // then closes before any field is read.
        val message = intent.getSerializableExtra("BUNDLE_MESSAGE") as? Message
        if (message == null) {
            finish()
            return
        }
        supportActionBar?.title = message.senderFullname ?: ""

        val metadata = message.metadata
        val imageUrl = metadata?.get("src") as? String
        Glide.with(this).load(imageUrl).into(findViewById<ImageView>(R.id.image))

        val description = metadata?.get("description") as? String
        // The description view is made visible only for a non-empty string.
        // JetpackMVVMSendMessageWorker stores "" for images, so those show no description.
        if (!TextUtils.isEmpty(description)) {
            val descriptionView = findViewById<TextView>(R.id.description)
            descriptionView.text = description
            descriptionView.visibility = View.VISIBLE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
