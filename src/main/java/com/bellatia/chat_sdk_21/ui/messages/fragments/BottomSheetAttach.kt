/*
 * Bottom sheet with two choices, each of which closes it. The camera choice defers to the host
 * activity through MessageActivityCallbackListener, and the gallery choice starts the system
 * content picker for images. newInstance packs a recipient and a channel type into the fragment's
 * arguments.
 */
package com.bellatia.chat_sdk_21.ui.messages.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.bellatia.R
import com.bellatia.chat_sdk_21.core.users.models.IChatUser
import com.bellatia.chat_sdk_21.ui.messages.activities.MessageActivityCallbackListener
import com.bellatia.chat_sdk_21.ui.messages.activities.MessageListActivity

/**
 * Attach sheet of the message list: take a picture with the camera, or pick one from the gallery.
 * Both results go to the host activity (camera 855 through the host, gallery 853).
 */
class BottomSheetAttach : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet_attach, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.attach_camera).setOnClickListener {
            (activity as? MessageActivityCallbackListener)?.openCameraActivity()
            // If the host does not implement the interface, the tap only closes the sheet.
            dismiss()
        }
        view.findViewById<View>(R.id.attach_gallery).setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            // The picker is started from the activity rather than the fragment, so the picked
            // image comes back in the activity's onActivityResult under INTENT_ACTION_GET_PICTURE.
            // A detached fragment, with a null activity, starts nothing.
            activity?.startActivityForResult(
                Intent.createChooser(intent, getString(R.string.bottom_sheet_attach_gallery)),
                MessageListActivity.INTENT_ACTION_GET_PICTURE)
            dismiss()
        }
    }

    companion object {
        private const val KEY_RECIPIENT = "BUNDLE_RECIPIENT"
        private const val KEY_CHANNEL_TYPE = "BUNDLE_CHANNEL_TYPE"

        fun newInstance(recipient: IChatUser?, channelType: String?): BottomSheetAttach {
            val fragment = BottomSheetAttach()
            // Arguments, unlike constructor parameters, are restored when the system recreates the
            // fragment.
            val args = Bundle()
            args.putSerializable(KEY_RECIPIENT, recipient)
            args.putString(KEY_CHANNEL_TYPE, channelType)
            fragment.arguments = args
            return fragment
        }
    }
}
