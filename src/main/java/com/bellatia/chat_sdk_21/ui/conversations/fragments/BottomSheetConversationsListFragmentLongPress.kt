/*
 * Shows one action for a long-pressed conversation: marking it read or unread. newInstance puts
 * the conversation in the arguments, and the list sets the handler afterwards through
 * setConversationsHandler. onViewCreated needs both of them, and otherwise closes at once. The
 * action passes the conversation id to the handler and then dismisses the sheet.
 */
package com.bellatia.chat_sdk_21.ui.conversations.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.bellatia.R
import com.bellatia.chat_sdk_21.core.conversations.ConversationsHandler
import com.bellatia.chat_sdk_21.core.conversations.models.Conversation

/**
 * Long-press sheet of a conversation row: marks the conversation read or unread through the
 * handler the list hands over.
 */
class BottomSheetConversationsListFragmentLongPress : BottomSheetDialogFragment() {

    /**
     * Kept only in this field and never saved, so it is null after the fragment is recreated.
     */
    private var conversationsHandler: ConversationsHandler? = null

    /**
     * Must be called before the sheet's view is created, because onViewCreated checks for it.
     */
    fun setConversationsHandler(conversationsHandler: ConversationsHandler?) {
        this.conversationsHandler = conversationsHandler
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet_conversation_long_press, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The as? cast gives null when the argument is missing or is not a Conversation.
        val conversation = arguments?.getSerializable(KEY_CONVERSATION) as? Conversation
        // Without the conversation or the handler (e.g. after the process was recreated) there is
        // nothing to act on.
        if (conversation == null || conversationsHandler == null) {
            dismiss()
            return
        }
        // Prefers displayName; otherwise the full name is shown, which may be null and then shows
        // nothing.
        view.findViewById<TextView>(R.id.conversation_title).text =
            if (!TextUtils.isEmpty(conversation.displayName)) conversation.displayName
            else conversation.convers_with_fullname
        val toggleRead = view.findViewById<TextView>(R.id.toggle_read)
        // The label names the change the tap makes: a new conversation offers "mark as read".
        toggleRead.setText(
            if (conversation.is_new == true) R.string.conversation_mark_as_read
            else R.string.conversation_mark_as_unread)
        toggleRead.setOnClickListener {
            // Only the conversation id is passed on, and the sheet closes right after the call.
            conversationsHandler?.toggleConversationRead(conversation.conversationId)
            dismiss()
        }
    }

    companion object {
        private const val KEY_CONVERSATION = "BUNDLE_CONVERSATION"

        /**
         * Conversation is stored as a Serializable in the arguments, so unlike the handler it
         * survives recreation.
         */
        fun newInstance(conversation: Conversation): BottomSheetConversationsListFragmentLongPress {
            val fragment = BottomSheetConversationsListFragmentLongPress()
            val args = Bundle()
            args.putSerializable(KEY_CONVERSATION, conversation)
            fragment.arguments = args
            return fragment
        }
    }
}
