/*
 * Renders system messages in a group chat, such as group creation and member additions. bind looks
 * up the group by id, derives the creator's name and the group's student name into fields, then
 * builds the displayed sentence from those and the message text. The fields are overwritten on
 * each bind before setMessage reads them, so the helpers must run first.
 */
package com.bellatia.chat_sdk_21.ui.messages.adapters;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.R;
import com.bellatia.chat_sdk_21.core.ChatManager;
import com.bellatia.chat_sdk_21.core.chat_groups.models.ChatGroup;
import com.bellatia.chat_sdk_21.core.chat_groups.syncronizers.GroupsSyncronizer;
import com.bellatia.chat_sdk_21.core.messages.models.Message;
import com.bellatia.chat_sdk_21.core.users.models.IChatUser;
import com.bellatia.dashboard.Session;
import com.bellatia.enumkickboard.UserTypeEnum;
import com.bellatia.util.DataBaseUtil;
import com.bellatia.util.MyLog;
import com.bellatia.util.Utility;
import com.vanniktech.emoji.EmojiTextView;

class SystemViewHolder extends RecyclerView.ViewHolder {
    private final EmojiTextView mMessage;
    private String groupCreator="";
    private String studentName="";
    private IChatUser loggedUser;
    private ChatGroup chatGroup;
    private GroupsSyncronizer groupsSyncronizer;

    SystemViewHolder(View itemView) {
        super(itemView);
        mMessage = itemView.findViewById(R.id.message);

    }
    void bind(final Message message, String groupId) {
        Log.d("TAG","RecipientViewHolder");
        groupsSyncronizer = ChatManager.getInstance().getGroupsSyncronizer();
        // Logging only; a null groupId is still passed to getById.
        if (groupId == null){
            MyLog.d("groupgroup" ,"groupid");
        }else {
            MyLog.d("groupgroup" ,groupId);
        }
        // getById may return null. Both helpers then return "", so the creator and student names
        // are empty for this row.
        chatGroup = groupsSyncronizer.getById(groupId);
        groupCreator = getCreatedBy();
        studentName = getStudentName();
        Log.d("studentName_issue",TextUtils.isEmpty(studentName)? "studentNameEmpty":studentName);
        mMessage.setVisibility(View.VISIBLE);
        setMessage(message);
    }
    private void setMessage(final Message message) {
        if(!TextUtils.isEmpty(studentName)){
            // A non-empty group student name is written into the shared Session as a side effect
            // of display.
            Session.getInstance().setStudentName(studentName);
        }

        // The comparison with "Group created" ignores case. Any other text is treated as an
        // addition notice.
        if(message.getText().equalsIgnoreCase("Group created"))
        {
            mMessage.setText(groupCreator + " created group");
        }else {
            String studentName = Utility.getStudentName(this.studentName,message.getParentId());
            // split keeps only the text before the first "added" in arr[0]. For "X added Y",
            // arr[0] is "X ". Text without "added" leaves the whole text in arr[0].
            String[] arr = message.getText().split("added");
            // If the name before "added" matches the creator, only that name is reported as added,
            // with no student suffix.
            if (groupCreator.trim().equalsIgnoreCase(arr[0].trim()))
            {
                mMessage.setText(arr[0] + " added to group");
            }else {
                // With no group there is no owner to compare against, so the student suffix from
                // Utility is appended.
                if(chatGroup==null)
                {
                    mMessage.setText(arr[0] + studentName + " added to group");
                }else if (chatGroup.getOwner().equals(message.getParentId()))
                    mMessage.setText(groupCreator + " added to group");
                else {
                    mMessage.setText(arr[0] + studentName + " added to group");
                }
            }
        }
    }
    private String getCreatedBy(){
        String creatorName = "";
        if(chatGroup!=null){
            loggedUser = ChatManager.getInstance().getLoggedUser();
            // Teachers see their own name as creator. Other user types scan the members for the
            // owner's id, and no match leaves the name empty.
            if(DataBaseUtil.Companion.getUserType().equals(UserTypeEnum.TEACHER.getText())){
                creatorName = loggedUser.getFirstName()+" "+loggedUser.getLastName();
            }else {
                for(IChatUser user: chatGroup.getMembersList()){
                    if(user.getId().equals(chatGroup.getOwner())){
                        creatorName = user.getFirstName()+" "+user.getLastName();
                        break;
                    }
                }
            }
        }
        MyLog.d("group_name","creatorName="+creatorName);
        return creatorName;
    }

    private String getStudentName(){
        String studentName="";
        if(chatGroup!=null){
            // The name is taken as stored on the group. TextUtils.isEmpty later treats a null here
            // as empty.
            studentName = chatGroup.getStudent_name();
        }
        return  studentName;
    }
}
