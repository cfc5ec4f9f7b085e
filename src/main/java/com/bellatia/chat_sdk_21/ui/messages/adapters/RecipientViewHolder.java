/*
 * Binds one incoming chat message to a recycled list row. bind picks the body by message type
 * ("image", "file" or "text"). It then recolours the bubble, decides whether the day header shows,
 * formats the time, sets the sender label and installs the link handler, in that order. It also
 * copies a message's student name into the shared Session singleton. Views are reused across
 * positions, so each step sets visibility as well as content.
 */
package com.bellatia.chat_sdk_21.ui.messages.adapters;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bellatia.R;
import com.bellatia.chat_sdk_21.core.ChatManager;
import com.bellatia.chat_sdk_21.core.messages.models.Message;
import com.bellatia.chat_sdk_21.core.users.models.IChatUser;
import com.bellatia.chat_sdk_21.ui.messages.listeners.OnMessageClickListener;
import com.bellatia.chat_sdk_21.utils.TimeUtils;
import com.bellatia.chat_sdk_21.utils.image.ImageUtils;
import com.bellatia.chat_sdk_21.utils.views.TextViewLinkHandler;
import com.bellatia.dashboard.Session;
import com.bellatia.util.NavigationUtil;
import com.bellatia.util.Utility;
import com.vanniktech.emoji.EmojiTextView;

import java.util.Date;
import java.util.Map;

class RecipientViewHolder extends RecyclerView.ViewHolder {
    private final EmojiTextView mMessage;
    private final TextView mTimestamp;
    private final TextView mDate;

    private final ConstraintLayout mBackgroundBubble;
    private final TextView mSenderDisplayName;
    private final ImageView mPreview;
    private final ProgressBar mProgressBar;

    RecipientViewHolder(View itemView) {
        super(itemView);
        mMessage = itemView.findViewById(R.id.message);
        mDate = itemView.findViewById(R.id.date);
        mTimestamp = itemView.findViewById(R.id.timestamp);
        mBackgroundBubble = itemView.findViewById(R.id.message_group);
        mSenderDisplayName = itemView.findViewById(R.id.sender_display_name);
        mPreview = itemView.findViewById(R.id.preview);
        mProgressBar = itemView.findViewById(R.id.progress);
    }
    /**
     * previousMessage may be null; setDate then treats this row as the first of its day.
     * messagePosition is used only for that header decision.
     */
    void bind(final Message previousMessage, final Message message, int messagePosition, final OnMessageClickListener callback) {
        Log.d("TAG","RecipientViewHolder");
        // Only a non-null, non-empty student name overwrites the session value, so messages
        // without one keep whatever name was stored before.
        if(message.getStudent() != null && !message.getStudent().isEmpty()){
            Session.getInstance().setStudentName(message.getStudent());
        }
        if(message.getType().equals("image")) {
            mMessage.setVisibility(View.GONE);
            mPreview.setVisibility(View.VISIBLE);
            setPreview(message);
        }else if(message.getType().equals("file")) {
            mMessage.setVisibility(View.GONE);
            mPreview.setVisibility(View.VISIBLE);
            setFilePreview(message);
        }else if(message.getType().equals("text")) {
            // Hidden here because an earlier image binding on this reused holder may have left the
            // spinner visible.
            mProgressBar.setVisibility(View.GONE);
            mMessage.setVisibility(View.VISIBLE);
            mPreview.setVisibility(View.GONE);
            setMessage(message);
        }

        setBubble();
        setDate(previousMessage, message, messagePosition);
        setTimestamp(message);
        setSenderDisplayName(message);

        setOnMessageClickListener(callback);
    }
    /**
     * Returns "" when the message has no metadata, but null when the map lacks a "src" key. A
     * non-String value under "src" makes the cast throw ClassCastException.
     */
    private String getImageUrl(final Message message) {
        String imgUrl = "";
        Map<String, Object> metaData = message.getMetadata();
        if (metaData != null) {
            imgUrl = (String) metaData.get("src");
        }
        return imgUrl;
    }
    private void setPreview(final Message message) {
        // The spinner stays up until Glide reports either outcome. Both callbacks return false, so
        // Glide still applies the loaded image, or its failure handling, to mPreview itself.
        mProgressBar.setVisibility(View.VISIBLE);
        Glide.with(itemView.getContext())
                .load(getImageUrl(message))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        mProgressBar.setVisibility(View.GONE);
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        mProgressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(mPreview);
        // The cast requires the view's context to be an Activity, or a ClassCastException is
        // thrown on tap. mPreview is passed along with the message to the details screen.
        mPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the image in full screen

                NavigationUtil.Companion.openImageDetailsActivity((Activity) v.getContext(),message,mPreview);
            }
        });
    }
    private void setFilePreview(final Message message) {
        // For file messages the message text itself is the Glide model. The file placeholder shows
        // while that load runs.
        Glide.with(itemView.getContext())
                .load(message.getText())
                .placeholder(R.drawable.ic_placeholder_file_recipient_24dp)
                .into(mPreview);


    }
    private void setMessage(final Message message) {
        mMessage.setText(message.getText());

    }
    private void setTimestamp(final Message message) {
        Long timestamp = message.getTimestamp();
        // "hh:mm aa" gives 12-hour time with an AM/PM marker, so a message sent at 14:05 shows as
        // "02:05 PM".
        String time = TimeUtils.formatTimestamp(timestamp, "hh:mm aa");
        mTimestamp.setText(time);
    }
    private void setDate(final Message previousMessage, final Message message, final int messagePosition) {
        Date previousDate = null;
        // A previous message from "system" counts as no previous message, which forces the header
        // to stay visible.
        if(previousMessage !=null && !previousMessage.getSender().equalsIgnoreCase("system")) {
            previousDate = new Date(previousMessage.getTimestamp());
        }
        Date currentDate = new Date(message.getTimestamp());

        // The header text is the localized "today" string for messages from the current day,
        // otherwise a formatted date.
        if(TimeUtils.isDateToday(message.getTimestamp())) {
            mDate.setText(itemView.getContext().getString(R.string.today));
        }else {
            mDate.setText(TimeUtils.getFormattedTimestamp(itemView.getContext(), message.getTimestamp()));
        }
        // hide the date header when it falls on the same day as the previous message
        if (previousDate != null && messagePosition > 0) {
            // The calendar day is compared, so two messages on the same weekday of different weeks
            // each show the header.
            if (TimeUtils.formatTimestamp(currentDate.getTime(), "yyyyMMdd")
                    .equals(TimeUtils.formatTimestamp(previousDate.getTime(), "yyyyMMdd"))) {
                // Both timestamps reduced to the same eight-digit year-month-day key means the
                // same calendar day, so this row joins the header shown above it.
                mDate.setVisibility(View.GONE);
            } else {
                mDate.setVisibility(View.VISIBLE);

            }
        } else {
            // Position 0, or no usable previous message, always shows the header.
            mDate.setVisibility(View.VISIBLE);
        }
    }
    private void setBubble() {
        // The recipient colour is reapplied to the balloon drawable on every bind rather than set
        // once in the constructor.
        mBackgroundBubble.setBackground(ImageUtils.changeDrawableColor(
                itemView.getContext(),
                R.color.background_bubble_recipient,
                R.drawable.balloon_recipient));
    }
    private void setSenderDisplayName(final Message message) {
        // Only group channels show a sender label. Direct and any other channels hide it, so a
        // reused holder never keeps a stale name.
        if (message.isGroupChannel()) {
            mSenderDisplayName.setVisibility(View.VISIBLE);
            // The sender id is resolved against the locally synced contacts. That lookup decides
            // whether a label can be built.
            IChatUser user = ChatManager.getInstance().getContactsSynchronizer().findById(message.getSender());
            String studentName;
            String richText = "";
            // If the sender is not among the synced contacts, the label is hidden, so a recycled
            // holder does not show the previous message's sender.
            if(user!= null) {
                studentName = Utility.getStudentName(message.getStudent(),user.getId());

                // The student part is appended directly after the full name. No separator is added
                // here.
                richText = user.getFullName() + studentName;

                mSenderDisplayName.setText(richText);
            } else {
                mSenderDisplayName.setVisibility(View.GONE);
            }
        }else if(message.isDirectChannel()) {
            mSenderDisplayName.setVisibility(View.GONE);
        }
        else {
            mSenderDisplayName.setVisibility(View.GONE);
        }
    }
    private void setOnMessageClickListener(final OnMessageClickListener callback) {
        // A new handler is installed on every bind, so link taps report to the callback of the
        // current binding. Each tap passes the text view and the tapped span to
        // onMessageLinkClick.
        mMessage.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(ClickableSpan clickableSpan) {
                callback.onMessageLinkClick(mMessage,clickableSpan);
            }
        });
    }

}
