/*
 * Copies a contact read from the database into a new child node once its value arrives. On a
 * non-empty snapshot it asks the activity to decode the user and builds a flat map of six fields.
 * It writes that map under contactsNodeTemp/nodeToBePushed. The completion callback then either
 * lets the activity decide whether to dismiss the shared loader or shows a failure toast. topNode
 * appears only in the log lines.
 */
package com.bellatia.chat_sdk_21.ui.messages.activities

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.bellatia.util.MyLog
import com.bellatia.util.Utility
import com.bellatia.util.decodeContactSnapShop
import com.bellatia.util.showKBToast
import java.util.Date
import java.util.HashMap

class ContactNodeValueListener(
    private val activity: MessageListActivity,
        val contactsNodeTemp:DatabaseReference,
        val nodeToBePushed:String,
        val topNode:String): ValueEventListener {

    override fun onCancelled(error: DatabaseError) {
        /*cancellation is not handled*/
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        // A snapshot with a null value means the node is absent, so nothing is written and the
        // loader is left as it is.
        if (snapshot.value != null) {
            val user  = activity.decodeContactSnapShop(snapshot)
            val userUpdates = HashMap<String, Any?>()
            // The decoded user may be null, so each text field falls back to an empty string
            // rather than being written as null.
            userUpdates["email"] = user?.email?:""
            userUpdates["firstname"] = user?.firstName ?: ""
            userUpdates["lastname"] = user?.lastName ?: ""
            // Stamps the copy with the current epoch milliseconds at callback time, not with any
            // time stored in the source node.
            userUpdates["timestamp"] = Date().time
            userUpdates["uid"] = user?.id?:""
            userUpdates["phonenumber"] = user?.phonenumber?:""

            contactsNodeTemp.child(nodeToBePushed).setValue(userUpdates, object: DatabaseReference.CompletionListener{
                override fun onComplete(e: DatabaseError?, ref: DatabaseReference) {
                    if(e==null){
                        // The activity is given the pushed node's key so it can choose whether
                        // this write should close the loader.
                        if(activity.shallDismissLoader(nodeToBePushed))
                            Utility.dismissLoader()
                        MyLog.d("contactNode", "node inserted successfully"+" uid= "+topNode+
                                " -> "+nodeToBePushed)
                    }else{
                        activity.showKBToast("Unable to initialise this user properly on firebase.")
                        MyLog.d("contactNode", "node could not be inserted"+" uid= "+topNode+
                                " -> "+nodeToBePushed+" error=  "+e.message)
                    }
                }

            })
        }

    }

}
