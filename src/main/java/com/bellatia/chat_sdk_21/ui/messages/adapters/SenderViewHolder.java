package com.bellatia.chat_sdk_21.ui.messages.adapters;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bellatia.R;
import com.bellatia.chat_sdk_21.core.messages.models.Message;
import com.bellatia.chat_sdk_21.ui.messages.listeners.OnMessageClickListener;
import com.bellatia.chat_sdk_21.utils.image.ImageUtils;

/**
 * A message the logged user sent: drawn like a received one, in a bubble of its own colour on the
 * other side and without the sender's name.
 */
class SenderViewHolder extends RecipientViewHolder {
    private final ConstraintLayout mBackgroundBubble;
    private final View mSenderDisplayName;

    SenderViewHolder(View itemView) {
        super(itemView);
        mBackgroundBubble = itemView.findViewById(R.id.message_group);
        mSenderDisplayName = itemView.findViewById(R.id.sender_display_name);
    }

    @Override
    void bind(final Message previousMessage, final Message message, int messagePosition, final OnMessageClickListener callback) {
        // The settings below come after super.bind, so they hold whatever it sets on these views.
        super.bind(previousMessage, message, messagePosition, callback);
        mSenderDisplayName.setVisibility(View.GONE);
        // This is the recipient balloon tinted list_selection. A missing drawable gives null,
        // which leaves the bubble without a background.
        mBackgroundBubble.setBackground(ImageUtils.changeDrawableColor(
                itemView.getContext(),
                R.color.list_selection,
                R.drawable.balloon_recipient));
    }
}
