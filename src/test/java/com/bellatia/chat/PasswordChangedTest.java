package com.bellatia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bellatia.R;
import com.bellatia.account.LoginActivity;
import com.bellatia.account.RoleActivity;
import com.bellatia.customwidget.popup.DialogMessageActivity;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.util.DataBaseUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 8: a password changed elsewhere forces a new login. */
public class PasswordChangedTest extends ChatTest {

    @Test
    public void passwordChangedElsewhereForcesANewLogin() {
        LoginActivity login = signIn(R.id.rb_parent, SAM_EMAIL, PARENT_PASSWORD);
        waitForChatOf(SAM_UID);
        follow(login, DashBoardPSPActivity.class);
        String flag = "contacts/" + SAM_UID + "/" + SAM_UID + "/passwordChanged";

        // The backend marks the user's contact node when the password changes on another device.
        dbSet(flag, true);
        Intent dialogIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogMessageActivity.class.getName(), dialogIntent.getComponent().getClassName());
        DialogMessageActivity dialog = open(dialogIntent);
        assertEquals(dialog.getString(R.string.please_login_with_updated_credentials),
                ((android.widget.TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
        click(dialog, R.id.btn_positive);

        assertEquals(RoleActivity.class.getName(), nextStarted(dialog).getComponent().getClassName());
        assertEquals(false, db(flag));
        assertNull(DataBaseUtil.Companion.getToken());
        assertTrue(dialog.isFinishing());
    }
}
