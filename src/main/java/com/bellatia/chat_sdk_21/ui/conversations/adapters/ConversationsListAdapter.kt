/*
 * Derives the shown rows on every call from the live conversation list plus the current search
 * text and keeps no filtered copy, so each position, whether bound, clicked or swiped, indexes
 * into items() as it is at that moment. The Filter only carries the trimmed text, which
 * publishResults stores before redrawing everything. openMenuPosition is the single source for
 * which row's swipe menu is open; binding, tapping, flinging and the close button all read or
 * reset it. Each row's gesture detector turns touches on its content into a click, a long press,
 * or the opening and closing of the menu.
 */
package com.bellatia.chat_sdk_21.ui.conversations.adapters

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bellatia.R
import com.bellatia.chat_sdk_21.core.conversations.models.Conversation
import com.bellatia.chat_sdk_21.ui.conversations.listeners.OnConversationClickListener
import com.bellatia.chat_sdk_21.ui.conversations.listeners.OnConversationLongClickListener
import com.bellatia.chat_sdk_21.ui.conversations.listeners.OnSwipeMenuCloseClickListener
import com.bellatia.chat_sdk_21.ui.conversations.listeners.OnSwipeMenuUnreadClickListener
import com.bellatia.chat_sdk_21.utils.TimeUtils

/**
 * Rows of the conversation list. The list is the handler's live list; with a search text only
 * the conversations whose shown name contains it (ignoring case) are listed. Swiping a row to the
 * left opens its menu (read/unread and delete, or close for a support group); swiping right or
 * tapping closes it.
 */
class ConversationsListAdapter(
    private val activity: AppCompatActivity?,
    private val conversations: MutableList<Conversation>?
) : RecyclerView.Adapter<ConversationsListAdapter.ViewHolder>(), Filterable {

    /**
     * Every listener is optional; while one is null its event is simply dropped.
     */
    private var onConversationClickListener: OnConversationClickListener? = null
    private var onConversationLongClickListener: OnConversationLongClickListener? = null
    private var onSwipeMenuCloseClickListener: OnSwipeMenuCloseClickListener? = null
    private var onSwipeMenuUnreadClickListener: OnSwipeMenuUnreadClickListener? = null

    /**
     * Set only by publishResults, always trimmed; an empty string means no filtering.
     */
    private var searchText: String = ""
    /**
     * At most one row has an open menu at a time; this is a position in items() and is reset
     * whenever the filter changes or the menu closes.
     */
    private var openMenuPosition = RecyclerView.NO_POSITION

    fun setOnConversationClickListener(listener: OnConversationClickListener?) {
        onConversationClickListener = listener
    }

    fun setOnConversationLongClickListener(listener: OnConversationLongClickListener?) {
        onConversationLongClickListener = listener
    }

    fun setOnSwipeMenuCloseClickListener(listener: OnSwipeMenuCloseClickListener?) {
        onSwipeMenuCloseClickListener = listener
    }

    fun setOnSwipeMenuUnreadClickListener(listener: OnSwipeMenuUnreadClickListener?) {
        onSwipeMenuUnreadClickListener = listener
    }

    /**
     * displayName wins when it is not empty, then the other party's full name, then an empty
     * string.
     */
    private fun shownName(conversation: Conversation): String =
        if (!TextUtils.isEmpty(conversation.displayName)) conversation.displayName
        else conversation.convers_with_fullname ?: ""

    /**
     * The rows shown now: the whole live list, or the part matching the search text.
     */
    private fun items(): List<Conversation> {
        val all = conversations ?: return emptyList()
        if (searchText.isEmpty()) return all
        // The list is filtered again on every call, so the count and the rows always follow the
        // live list; a search for "an" keeps "Anna" and "Dan".
        return all.filter { shownName(it).contains(searchText, ignoreCase = true) }
    }

    override fun getItemCount(): Int = items().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity ?: parent.context)
            .inflate(R.layout.row_conversation, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val conversation = items()[position]
        val isNew = conversation.is_new == true
        holder.displayName.text = shownName(conversation)
        holder.displayName.setTypeface(null, if (isNew) Typeface.BOLD else Typeface.NORMAL)
        holder.lastMessage.text = conversation.last_message_text ?: ""
        // Times from today are shown as "hh:mm aa", for example 03:15 PM, while older ones show
        // the date as dd/MM/yy; a null timestamp shows nothing.
        holder.timestamp.text = conversation.timestamp?.let {
            TimeUtils.formatTimestamp(it, if (TimeUtils.isDateToday(it)) "hh:mm aa" else "dd/MM/yy")
        } ?: ""

        // The label names the opposite of the current state: a new conversation offers "read".
        holder.unread.setText(if (isNew) R.string.conversation_swipe_menu_read else R.string.conversation_swipe_menu_unread)
        // Conversations whose id starts with "support-group" offer close instead of delete.
        holder.close.setText(
            if (conversation.conversationId?.startsWith("support-group") == true) R.string.conversation_swipe_menu_close
            else R.string.conversation_swipe_menu_delete)
        // Worked out on every bind, so a recycled view never carries another row's open menu.
        holder.swipeMenu.visibility = if (position == openMenuPosition) View.VISIBLE else View.GONE

        holder.unread.setOnClickListener {
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) {
                // The unread action leaves the menu open; only close and the gestures shut it.
                onSwipeMenuUnreadClickListener?.onSwipeMenuUnread(items()[index], index)
            }
        }
        holder.close.setOnClickListener {
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) {
                val selected = items()[index]
                // The state is reset and the menu hidden before the listener runs, so the listener
                // sees no open menu.
                openMenuPosition = RecyclerView.NO_POSITION
                holder.swipeMenu.visibility = View.GONE
                onSwipeMenuCloseClickListener?.onSwipeMenuClosed(selected, index)
            }
        }
    }

    /**
     * Closes the swipe menu of the row at position.
     */
    fun dismissSwipeMenu(recyclerView: RecyclerView?, position: Int) {
        // The state is cleared only when this row was the open one; the view is hidden either way.
        if (openMenuPosition == position) {
            openMenuPosition = RecyclerView.NO_POSITION
        }
        // With a null RecyclerView, as the gesture code passes, there is no holder, so the row is
        // rebound instead, and the rebind reads the cleared state and hides the menu.
        val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? ViewHolder
        if (holder != null) {
            holder.swipeMenu.visibility = View.GONE
        } else if (position in 0 until itemCount) {
            notifyItemChanged(position)
        }
    }

    /**
     * For example, with row 2 open, a fling on row 5 rebinds row 2 to close its menu and row 5 to
     * open it; the check against itemCount skips a row that the list has since lost.
     */
    private fun openSwipeMenu(position: Int) {
        val previous = openMenuPosition
        openMenuPosition = position
        if (previous != RecyclerView.NO_POSITION && previous != position && previous < itemCount) {
            notifyItemChanged(previous)
        }
        notifyItemChanged(position)
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Only the text travels; the rows are picked from the live list when shown.
            val results = FilterResults()
            // A null constraint becomes an empty string, which turns off the search.
            results.values = constraint?.toString()?.trim() ?: ""
            return results
        }

        // Runs on the main thread; any open menu is closed because positions in the filtered list
        // change.
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            searchText = results?.values as? String ?: ""
            openMenuPosition = RecyclerView.NO_POSITION
            notifyDataSetChanged()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: View = itemView.findViewById(R.id.conversation_content)
        val displayName: TextView = itemView.findViewById(R.id.conversation_display_name)
        val lastMessage: TextView = itemView.findViewById(R.id.conversation_last_message)
        val timestamp: TextView = itemView.findViewById(R.id.conversation_timestamp)
        val swipeMenu: View = itemView.findViewById(R.id.swipe_menu)
        val unread: TextView = itemView.findViewById(R.id.swipe_menu_unread)
        val close: TextView = itemView.findViewById(R.id.swipe_menu_close)

        private val gestureDetector = GestureDetector(itemView.context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true on onDown is what makes the detector deliver the tap, long press and
            // fling that follow.
            override fun onDown(e: MotionEvent): Boolean = true

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val index = adapterPosition
                if (index == RecyclerView.NO_POSITION) return false
                // A tap on the row whose menu is open closes the menu instead of opening the
                // conversation.
                if (openMenuPosition == index) {
                    dismissSwipeMenu(null, index)
                } else {
                    onConversationClickListener?.onConversationClicked(items()[index], index)
                }
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                val index = adapterPosition
                if (index != RecyclerView.NO_POSITION) {
                    onConversationLongClickListener?.onConversationLongClicked(items()[index], index)
                }
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                val index = adapterPosition
                // Only flings that are mostly horizontal count: with velocityX -1200 and velocityY
                // 300 the menu opens, while a rightward fling closes it only if this row's menu is
                // open.
                if (index == RecyclerView.NO_POSITION || Math.abs(velocityX) <= Math.abs(velocityY)) return false
                if (velocityX < 0) openSwipeMenu(index) else if (openMenuPosition == index) dismissSwipeMenu(null, index)
                return true
            }
        })

        init {
            // The touch listener returns the detector's answer, so touches it handles are consumed
            // by the content view.
            content.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        }
    }
}
