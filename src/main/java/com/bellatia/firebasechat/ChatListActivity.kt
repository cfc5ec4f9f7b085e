/*
 * Shows a vertical list of names and a new-chat icon that opens a contact picker bottom sheet.
 */
package com.bellatia.firebasechat

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellatia.R

class ChatListActivity : AppCompatActivity(), View.OnClickListener {
    private val chatListActivityViewModel by lazy {
        ViewModelProviders.of(this).get(ChatListActivityViewModel::class.java)
    }

    /**
     * Only the new-chat view opens ChatContactListBottomSheetDialog, under the tag
     * ContactBottomSheet; clicks from any other view return Unit and do nothing.
     */
    override fun onClick(v: View?) = if (v?.id == R.id.newChat) ChatContactListBottomSheetDialog().show(
        supportFragmentManager,
        "ContactBottomSheet"
    ) else Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_list)
        // setContentView must run first, or the findViewById lookups here and in setAdapter return
        // null and there is nothing to attach to.
        findViewById<AppCompatImageView>(R.id.newChat).setOnClickListener(this)
        setAdapter()
        observeLiveData()
    }

    private fun setAdapter() {
        findViewById<RecyclerView>(R.id.chatListView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.chatListView).adapter = ChatListAdapter(getChatList())
    }

    /**
     * Builds a new fixed list of four names on each call, and the adapter keeps that list as its
     * data.
     */
    private fun getChatList(): ArrayList<String> {
        return ArrayList<String>().apply {
            add("Jordan")
            add("Casey")
            add("Morgan")
            add("Riley")
        }
    }

    private fun observeLiveData() {

    }
}
