/*
 * Exercises image messages in a conversation between the staff member and the first parent. It
 * covers picking a gallery image, taking a camera photo while the screen is recreated, and
 * uploading a file that does not decode as an image. Every test reaches the message list through
 * staffInPatsConversationScreen, which seeds one incoming text message. A successful send
 * therefore shows as the list growing from 1 to 2 items and as an entry of type "image" among the
 * parent's stored messages. Robolectric shadows supply the chooser result, the confirm dialog, the
 * installed camera, the permissions and the toasts.
 */
package com.bellatia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.R;
import com.bellatia.chat_sdk_21.storage.StorageHandler;
import com.bellatia.chat_sdk_21.ui.messages.activities.ImageDetailsActivity;
import com.bellatia.chat_sdk_21.ui.messages.activities.MessageListActivity;
import com.bellatia.chat_sdk_21.ui.messages.activities.UploadFileCallback;
import com.bellatia.chat_sdk_21.ui.messages.fragments.BottomSheetAttach;
import com.bellatia.firebasechat.ChatActivity;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.util.Utility;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

/** Job 4: send an image from the gallery; it shows in the list and opens full screen. */
public class ImageMessageTest extends ChatTest {

    @Test
    public void pickedImageIsUploadedSentShownAndOpensFullScreen() throws Exception {
        MessageListActivity messages = staffInPatsConversation();
        // The gallery button starts a chooser for a result rather than a picker directly.
        attachSheet(messages).findViewById(R.id.attach_gallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(messages).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());

        File photo = new File(messages.getCacheDir(), "form.jpg");
        // Real JPEG bytes, 64 by 48 pixels, are written, so the upload and the later Glide
        // decoding work on an actual image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The file's URI comes back as the chooser's result; the screen answers with a
        // confirmation dialog before it uploads.
        shadowOf(messages).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two items means the seeded text message plus the new image.
        waitUntil("the image in the list", () -> ((RecyclerView) messages.findViewById(R.id.message_activity_recycler_view)).getAdapter().getItemCount() == 2);

        // The image message is picked out of the recipient's stored messages by its type field;
        // the seeded text has another type.
        Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) db("users/" + PAT_UID + "/messages/" + STAFF_UID)).values().stream()
                .filter(m -> "image".equals(((Map<?, ?>) m).get("type"))).findFirst().get();
        String url = (String) ((Map<?, ?>) sent.get("metadata")).get("src");
        assertTrue(url, url.endsWith("/form.jpg"));
        // The stored src still ends in the picked file's name and points at a file that exists on
        // disk.
        assertTrue(new File(Uri.parse(url).getPath()).isFile());

        // Row 1 is the image, after the seeded text in row 0.
        ImageView preview = row(messages.findViewById(R.id.message_activity_recycler_view), 1).findViewById(R.id.preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Each poll advances the main looper one frame before checking whether Glide has set its
        // drawable.
        waitUntil("the picture in the preview", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // a frame, on which Glide learns the view's size
            return preview.getDrawable() instanceof GlideDrawable;
        });
        preview.performClick();
        // Tapping the preview starts the full-screen activity, which is then opened from that
        // exact intent.
        Intent details = shadowOf(messages).getNextStartedActivity();
        assertEquals(ImageDetailsActivity.class.getName(), details.getComponent().getClassName());
        ImageDetailsActivity full = open(details);
        // The full-screen view is titled with the sender's name, the staff member here.
        assertEquals("Maya Okafor", full.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void cameraPhotoIsUploadedAndSent() {
        // The camera must be installed before the screen is set up, so that the capture intent can
        // resolve to an activity.
        installCamera();
        ActivityController<MessageListActivity> screen = staffInPatsConversationScreen();
        attachSheet(screen.get()).findViewById(R.id.attach_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The output URI handed to the camera uses the app package's own authority, so the photo
        // is written through the app's provider.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.bellatia", output.getAuthority());

        // Android may recreate the screen while the camera app is open.
        MessageListActivity messages = screen.recreate().get();
        // The result carries no data; the photo is expected at the EXTRA_OUTPUT URI, which the
        // recreated screen must still know.
        shadowOf(messages).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the photo in the list", () -> ((RecyclerView) messages.findViewById(R.id.message_activity_recycler_view)).getAdapter().getItemCount() == 2);
        Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) db("users/" + PAT_UID + "/messages/" + STAFF_UID)).values().stream()
                .filter(m -> "image".equals(((Map<?, ?>) m).get("type"))).findFirst().get();
        // The sent image's src ends with the output URI's file name, so it is the camera's file
        // that was uploaded.
        assertTrue(((String) ((Map<?, ?>) sent.get("metadata")).get("src")).endsWith(output.getLastPathSegment()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as a device does, so text is no picture
    public void uploadedFileThatIsNoImageEndsWithTheFailureMessage() throws Exception {
        MessageListActivity messages = staffInPatsConversation();
        File notes = new File(messages.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "Bring a packed lunch.".getBytes(StandardCharsets.UTF_8));
        // The loader is shown by hand, as the upload flow does, so the test can check that the
        // failure callback hides it.
        Utility.showLoader(messages, messages.getString(R.string.activity_message_list_progress_dialog_upload));
        // The upload runs directly with the screen's own callback, skipping the attach sheet and
        // the confirm dialog.
        StorageHandler.uploadFile(messages, notes, new UploadFileCallback(messages));
        waitUntil("the failure message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(messages.getString(R.string.activity_message_list_progress_dialog_upload_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(Utility.isLoaderShowing());
        // Only the seeded text message remains, so a failed upload adds no message.
        assertEquals(1, ((Map<?, ?>) db("users/" + PAT_UID + "/messages/" + STAFF_UID)).size());
    }

    /** A camera app is installed, and, as on a device, the public Pictures folder lies in the external storage. */
    private static void installCamera() {
        // A made-up camera activity with an ACTION_IMAGE_CAPTURE filter in the default category
        // gives the capture intent a handler.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter captures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, captures);
        // External storage is set to the parent directory of the public Pictures folder, so
        // Pictures sits inside it.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    }

    /** The staff member opens Pat's conversation from the dashboard's chat widget. */
    private static MessageListActivity staffInPatsConversation() {
        return staffInPatsConversationScreen().get();
    }

    private static ActivityController<MessageListActivity> staffInPatsConversationScreen() {
        // The seeded message gives the chat list its single row, which is tapped below.
        send(pat(), staff(), "Can we talk about Mia?");
        HomeActivity home = staffDashboard();
        click(home, R.id.chatHeaderBtnBaseActivity);
        ChatActivity chat = follow(home, ChatActivity.class);
        // The tap only starts the message list; the activity is then built by hand from that
        // intent.
        tap(row(chat.findViewById(R.id.conversations_list), 0).findViewById(R.id.conversation_content));
        Intent conversation = nextStarted(chat);
        assertEquals(MessageListActivity.class.getName(), conversation.getComponent().getClassName());
        // Building through a controller lets callers recreate the screen, as the camera test does.
        ActivityController<MessageListActivity> screen = Robolectric.buildActivity(MessageListActivity.class, conversation).setup();
        // The permissions are granted after setup and before any attach action checks them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return screen;
    }

    /** The attach button's sheet, opened. */
    private static View attachSheet(MessageListActivity messages) {
        click(messages, R.id.main_activity_attach);
        // The sheet is found by its class name as tag; requireView throws if its view has not been
        // created yet.
        DialogFragment sheet = (DialogFragment) messages.getSupportFragmentManager().findFragmentByTag(BottomSheetAttach.class.getName());
        return sheet.requireView();
    }
}
