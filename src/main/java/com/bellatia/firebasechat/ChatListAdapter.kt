/*
 * Binds a list of strings to rows, one row per string, each inflated from row_chat_list.
 */
package com.bellatia.firebasechat

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bellatia.R
import com.bellatia.util.BaseViewHolder

class ChatListAdapter(private val chatList: ArrayList<String>) :
    RecyclerView.Adapter<BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_chat_list,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = chatList.size
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The string at this position becomes the row's userName text; nothing else in the row is
        // set here.
        holder.itemView.findViewById<TextView>(R.id.userName).text = chatList[position]
    }
}
