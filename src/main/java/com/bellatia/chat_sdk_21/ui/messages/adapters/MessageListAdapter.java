/*
 * Feeds a RecyclerView with one conversation's messages from the adapter's own list, which
 * updateMessage changes by replacing rows or inserting them in timestamp order. Each row takes one
 * of three layouts: a system line for Message.SYSTEM_SENDER, the sender layout when the logged
 * user sent it, and the recipient layout otherwise. Sender and recipient rows are bound together
 * with the message before them. They pass taps and long presses to the OnMessageClickListener
 * field, which is read at click time, so the listener can be set after binding.
 */
package com.bellatia.chat_sdk_21.ui.messages.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.R;
import com.bellatia.chat_sdk_21.core.ChatManager;
import com.bellatia.chat_sdk_21.core.messages.models.Message;
import com.bellatia.chat_sdk_21.core.users.models.IChatUser;
import com.bellatia.chat_sdk_21.ui.messages.listeners.OnMessageClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, oldest first: system lines, the logged user's own messages and
 * the received ones. groupId is set for a group chat, where the system lines name its members.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_SENDER = 0;
    private static final int VIEW_TYPE_RECIPIENT = 1;
    private static final int VIEW_TYPE_SYSTEM = 2;

    private final List<Message> messages;
    private final String groupId;
    private OnMessageClickListener onMessageClickListener;

    public MessageListAdapter(Context context, List<Message> messages) {
        this(context, messages, null);
    }

    public MessageListAdapter(Context context, List<Message> messages, String groupId) {
        // A copy, so the list changes only through updateMessage while it is shown.
        this.messages = messages != null ? new ArrayList<>(messages) : new ArrayList<Message>();
        this.groupId = groupId;
    }

    public void setMessageClickListener(OnMessageClickListener onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    /**
     * Replaces the message with the same id, or inserts it in timestamp order.
     */
    public void updateMessage(Message message) {
        // A message whose id matches an existing row replaces it in place, even if its timestamp
        // changed. A null id never matches, so such a message is always inserted.
        for (int i = 0; i < messages.size(); i++) {
            String id = messages.get(i).getId();
            if (id != null && id.equals(message.getId())) {
                messages.set(i, message);
                notifyItemChanged(i);
                // The next row's date header depends on this one.
                if (i + 1 < messages.size()) {
                    notifyItemChanged(i + 1);
                }
                return;
            }
        }
        int position = messages.size();
        // Insertion walks back from the end past every row with a later timestamp. For rows 10,
        // 20, 30 and a new 25, position goes from 3 to 2, stops at 20 and gives 10, 20, 25, 30.
        // Equal timestamps go after the existing ones, a null new timestamp counts as latest and
        // lands last, and a row with a null timestamp stops the walk.
        long timestamp = message.getTimestamp() != null ? message.getTimestamp() : Long.MAX_VALUE;
        while (position > 0) {
            Long previous = messages.get(position - 1).getTimestamp();
            if (previous == null || previous <= timestamp) {
                break;
            }
            position--;
        }
        messages.add(position, message);
        notifyItemInserted(position);
        // The row after the insert now has a new predecessor, so it is rebound too.
        if (position + 1 < messages.size()) {
            notifyItemChanged(position + 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);
        // The system check comes first and ignores case, so a system message never takes the
        // sender layout.
        if (Message.SYSTEM_SENDER.equalsIgnoreCase(message.getSender())) {
            return VIEW_TYPE_SYSTEM;
        }
        IChatUser loggedUser = ChatManager.getInstance().getLoggedUser();
        // Without a logged user or its id, every non-system message is drawn as received.
        if (loggedUser != null && loggedUser.getId() != null && loggedUser.getId().equals(message.getSender())) {
            return VIEW_TYPE_SENDER;
        }
        return VIEW_TYPE_RECIPIENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_SYSTEM) {
            return new SystemViewHolder(inflater.inflate(R.layout.row_message_system, parent, false));
        } else if (viewType == VIEW_TYPE_SENDER) {
            return new SenderViewHolder(inflater.inflate(R.layout.row_message_sender, parent, false));
        }
        return new RecipientViewHolder(inflater.inflate(R.layout.row_message_recipient, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final Message message = messages.get(position);
        if (holder instanceof SystemViewHolder) {
            ((SystemViewHolder) holder).bind(message, groupId);
            return;
        }
        // The first row gets a null previous message. The cast that follows also covers
        // SenderViewHolder, which extends RecipientViewHolder.
        Message previousMessage = position > 0 ? messages.get(position - 1) : null;
        ((RecipientViewHolder) holder).bind(previousMessage, message, position, onMessageClickListener);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMessageClickListener != null) {
                    // getAdapterPosition is read at click time, so a row shifted by later inserts
                    // reports its current position.
                    onMessageClickListener.onClick(message, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onMessageClickListener != null) {
                    onMessageClickListener.onLongClick(message);
                }
                // The long press counts as handled only when a listener exists.
                return onMessageClickListener != null;
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
