/*
 * Static helpers shared across the app's screens: one app-wide loading dialog, typed wrappers over
 * a single private preferences file keyed by the app id, keyboard and screen-size helpers, bitmap
 * tinting, HTTP status mapping, and the logout flows. Session and DataBaseUtil supply the context
 * and the stored user, school and installation values that most helpers read. getCurrentSchool and
 * getCurrentGroup turn the stored current ids into model objects, falling back to defaults when
 * nothing matches. A chain of JSON helpers parses a user listing, keeps one parent's children and
 * builds a display suffix from their first names. The Pendo helpers build visitor and account data
 * from the values that setInstallationDetailsForPendo stores, then either switch the visitor or
 * only update its metadata.
 */
package com.bellatia.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.common.reflect.TypeToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.bellatia.R;
import com.bellatia.account.RoleActivity;
import com.bellatia.addbehaviour.StudentList;
import com.bellatia.addbehaviour.UserListingResponse;
import com.bellatia.addbehaviour.Userlist;
import com.bellatia.chat_sdk_21.core.ChatManager;
import com.bellatia.chat_sdk_21.notifications.ChatFirebaseMessagingService;
import com.bellatia.constants.Constants;
import com.bellatia.dashboard.GroupFragment;
import com.bellatia.dashboard.Session;
import com.bellatia.dashboard.school.Behavior;
import com.bellatia.dashboard.school.Group;
import com.bellatia.dashboard.school.School;
import com.bellatia.dashboard.school.SchoolResponse;
import com.bellatia.dashboard.school.SmartGroup;
import com.bellatia.enumkickboard.UserTypeEnum;
import com.bellatia.network.KickBoardRepository;
import com.bellatia.network.NetworkResponseCallback;
import com.bellatia.network.WebServiceUtil;
import com.bellatia.psp.responses.StudentListingResponsePSP;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.pendo.io.Pendo;

public class Utility {
	/**
	 * The one dialog shared by every caller; showLoader replaces it and dismissLoader hides it,
	 * but the reference is kept, so it holds the last activity's dialog until the next showLoader.
	 */
	private static ProgressDialog mProgressDialog;
	private static String previousActiveActivity;
	/**
	 * Created when the class loads; doLogout uses it to reach the local database and wipe the
	 * cached school data.
	 */
	static KickBoardRepository kickBoardRepository = new KickBoardRepository();
	/**
	 * Runs on the UI thread, because a dialog must be created and shown there. Any dialog already
	 * showing is dismissed first, so at most one loader is visible. Indeterminate is true and
	 * cancelable is false, so the back key cannot dismiss it; only dismissLoader can.
	 */
	public static void showLoader(final AppCompatActivity activity, final String argMessage) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				dismissLoader();
				if (activity != null) {
					mProgressDialog = ProgressDialog.show(activity, null, "" + argMessage,
							true, false);
					mProgressDialog.show();
				}
			}
		});
	}

	/**
	 * False both when no loader was ever created and when the last one was dismissed.
	 */
	public static boolean isLoaderShowing() {
		if (mProgressDialog != null) {
			return mProgressDialog.isShowing();
		}
		return false;
	}

	/**
	 * A no-op when nothing is showing, so it can be called repeatedly; the field is not cleared.
	 */
	public static void dismissLoader() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	public static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return true;
		} else {
			return !Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * Every preference helper here opens the same private file named by the app id; apply() queues
	 * the write to disk and returns at once, while the in-memory value is visible immediately.
	 */
	public static void setPreference(String key, String value) {
		SharedPreferences preferences = Session.getInstance().getSharedPreferences(Constants.INSTANCE.getAPP_ID(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public static void setBooleanPreference(String key, Boolean value) {
		SharedPreferences preferences = Session.getInstance().getSharedPreferences(Constants.INSTANCE.getAPP_ID(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	/**
	 * Returns null when the key is absent; a key stored with another type makes getString throw
	 * ClassCastException.
	 */
	public static String getStringPreference(String key) {
		SharedPreferences prefs = Session.getInstance().getSharedPreferences(Constants.INSTANCE.getAPP_ID(), Context.MODE_PRIVATE);
		return prefs.getString(key, null);
	}

	/**
	 * Collapses a missing key, a null default and a stored empty string to "". For example, key
	 * absent with default null gives "", and default "x" gives "x".
	 */
	public static String getStringPreference(String key, String value) {
		String name = "";
		SharedPreferences prefs = Session.getInstance().getSharedPreferences(Constants.INSTANCE.getAPP_ID(), Context.MODE_PRIVATE);
		name = prefs.getString(key, value);
		if (TextUtils.isEmpty(name)) {
			name = "";
		}
		return name;
	}

	public static boolean getBooleanPreference(String key, boolean value) {
		SharedPreferences prefs = Session.getInstance().getSharedPreferences(Constants.INSTANCE.getAPP_ID(), Context.MODE_PRIVATE);
		return prefs.getBoolean(key, value);
	}

	/**
	 * Returns the default when the key is absent; a key stored as a string or boolean throws
	 * ClassCastException.
	 */
	public static int getIntPreference(String key, int value) {
		SharedPreferences prefs = Session.getInstance().getSharedPreferences(Constants.INSTANCE.getAPP_ID(), Context.MODE_PRIVATE);
		return prefs.getInt(key, value);
	}

	/**
	 * Tears down the chat manager first, logging and swallowing any failure so the wipe still
	 * runs. When the chat-state flag is set, it disconnects the Firebase database and signs out of
	 * Firebase Auth. Then it clears every key in the preferences file, and commit() writes this
	 * synchronously, so the file is already empty when the method returns.
	 */
	public static void deleteAllPreference() {
		if (ChatManager.getIsChatManagerInitialized()) {
			try {
				ChatManager.getInstance().deleteInstanceId();
				ChatManager.getInstance().dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (DataBaseUtil.Companion.getCanChatState()) {
			FirebaseDatabase.getInstance().goOffline();
			FirebaseAuth.getInstance().signOut();
		}
		SharedPreferences settings = Session.getInstance().getSharedPreferences(Constants.INSTANCE.getAPP_ID(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Uses the focused view's window token; with no focused view there is no token, and nothing is
	 * done.
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * SHOW_IMPLICIT is only a request: the keyboard may not appear if editText does not have
	 * focus.
	 */
	public static void showKeyboard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Walks the whole view tree depth-first. Every view that is not an EditText, ViewGroups
	 * included, gets a listener that hides the keyboard on touch. Any touch listener those views
	 * already had is replaced. Returning false leaves the event unconsumed, so clicks and
	 * scrolling still work.
	 */
	public static void setupUI(final Activity activity, View view) {

		//Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard(activity);
					return false;
				}
			});
		}

		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(activity, innerView);
			}
		}
	}

	/**
	 * Integer division of the display width into five columns; for example, 1080 px gives 216 and
	 * 1082 gives 216 too.
	 */
	public static int getWidthForGrid(Activity activity) {

		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		width = width / 5;
		return width;
	}

	/**
	 * Half the display width, rounded down; for example, 1080 px gives 540 and 1081 gives 540.
	 */
	public static int getScreenWidthForPopupDialog(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		width = width / 2;
		return width;
	}

	/**
	 * Null or empty input gives ""; otherwise only the first character, upper-cased, so "anna"
	 * gives "A".
	 */
	public static String getInitialForStudent(String studentName) {
		String initial = "";
		if (TextUtils.isEmpty(studentName)) {
			return initial;
		}
		initial = studentName.charAt(0) + "";
		return initial.toUpperCase();
	}

	/**
	 * Only 200 and 201 are valid responses, and they keep an empty message. 205 is deliberately an
	 * error ("No resources found"), and every other code, such as 204 or 500, gets the generic
	 * retry message. The status code is always copied into the result.
	 */
	public static Error processErrorCode(int statusCode) {
		boolean validResponce = false;
		String errorMessage = "";
		switch (statusCode) {
			case 200:
				validResponce = true;
				break;
			case 201:
				validResponce = true;
				break;
			case 404:
				errorMessage = "Resource does not exist";
				break;
			case 400:
				errorMessage = "Invalid Request - parameters missing or malformed";
				break;
			case 401:
				errorMessage = "Unauthorized request";
				break;
			case 205:
				errorMessage = "No resources found";
				break;
			default:
				errorMessage = "We encountered an error. Please try again later.";
				break;
		}
		Error error = new Error();
		error.setValidResponce(validResponce);
		error.setStatusCode(statusCode);
		error.setMessage(errorMessage);
		return error;
	}

	/**
	 * Always builds an invalid Error and passes the caller's message through unchanged.
	 */
	public static Error processErrorCodeForAuth(int statusCode, String message) {
		Error error = new Error();
		error.setValidResponce(false);
		error.setStatusCode(statusCode);
		error.setMessage(message);
		return error;
	}

	/**
	 * Resolves the drawable through the application context, so activity-theme attributes are not
	 * applied to it.
	 */
	public static void setImageToImageView(final ImageView image, final int imageId) {
		image.setImageDrawable(ContextCompat.getDrawable(Session.getInstance().getApplicationContext(), imageId));
	}

	/**
	 * True when any single build-field check matches; isFingerPrintSupported relies on it to skip
	 * the fingerprint manager on emulators.
	 */
	public static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
	}

	/**
	 * True only on API 23 or later, on a non-emulator device that has at least one enrolled
	 * fingerprint. Any exception from the system service is logged and leaves the result false.
	 */
	public static boolean isFingerPrintSupported() {
		boolean isSupported = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isEmulator()) {
			try {
				FingerprintManager fingerprintManager =
						Session.getInstance().getSystemService(FingerprintManager.class);
				if (fingerprintManager != null) {
					isSupported = fingerprintManager.hasEnrolledFingerprints();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSupported;
	}

	/**
	 * setAnimation and startAnimation both attach the shake animation loaded from R.anim.shake,
	 * and the second call starts it at once.
	 */
	public static void shakeView(View view) {

		Animation shake = AnimationUtils.loadAnimation(Session.getInstance(), R.anim.shake);
		view.setAnimation(shake);
		view.startAnimation(shake);
	}

	/**
	 * LightingColorFilter multiplies each RGB channel by the tint's channel divided by 255, then
	 * adds the add term, with alpha left untouched. For example, a white pixel tinted 0xFF3366
	 * becomes (255, 51, 102) before the add term, so white areas take the tint and black stays
	 * near black.
	 */
	public static Bitmap changeImageColor(Bitmap sourceBitmap, int color) {
		/*fill color for image.*/
		// A new mutable bitmap, since a Canvas cannot draw into an immutable one; the source is
		// drawn into it through the filter.
		Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(sourceBitmap, 0, 0, paint);
		return resultBitmap;
	}

	/**
	 * Same tint as the int overload, but the color is parsed first; Color.parseColor throws
	 * IllegalArgumentException for strings it cannot read.
	 */
	public static Bitmap changeImageColor(Bitmap sourceBitmap, String color) {
		/*fill color for image.*/
		// A new mutable bitmap, since a Canvas cannot draw into an immutable one; the source is
		// drawn into it through the filter.
		Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		ColorFilter filter = new LightingColorFilter(Color.parseColor(color), 1);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(sourceBitmap, 0, 0, paint);
		return resultBitmap;
	}

	/**
	 * A BitmapDrawable hands back its own underlying bitmap, not a copy. Any other drawable is
	 * rendered at its intrinsic size into a new ARGB_8888 bitmap, so its intrinsic width and
	 * height must be positive or createBitmap throws.
	 */
	public static Bitmap convertDrawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Renders the ribbon drawable to a bitmap and tints it; color is a string such as "#FF0000" in
	 * Color.parseColor's format.
	 */
	public static Bitmap getRibbon(String color) {
		return changeImageColor(convertDrawableToBitmap(ContextCompat.getDrawable(Session.getInstance(), R.drawable.ic_ribbon)), Color.parseColor(color));
	}

	public static Bitmap getUpArrow(String color) {
		return changeImageColor(convertDrawableToBitmap(ContextCompat.getDrawable(Session.getInstance(), R.drawable.arrow_up_1)), Color.parseColor(color));
	}

	/**
	 * Sets passwordChanged to false under the path apps/<appId>/contacts/<uid>/<uid>, with the
	 * logged-in uid repeated as two path segments. setValue is asynchronous and its result is not
	 * observed.
	 */
	public static void resetAppAndFirebaseLoginStatus() {
		String appId = ChatManager.getInstance().getAppId();
		String loggedInUserId = DataBaseUtil.Companion.getUid();
		DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
		databaseReference
				.child("apps/" + appId + "/contacts/" + loggedInUserId + "/" + loggedInUserId)
				.child("passwordChanged")
				.setValue(false);
	}

	/**
	 * Sends the stored user domain to the server's logout call. Only the success callback clears
	 * local state and restarts at RoleActivity; the error path leaves the user logged in.
	 */
	public static void doLogout(final Activity activity) {
		MyLog.e("Logout");
		Map<String, String> map = new HashMap<>();
		map.put("domain", DataBaseUtil.Companion.getUserDomain());
		WebServiceUtil.INSTANCE.logout(activity, map, new NetworkResponseCallback() {
			@Override
			public void onSuccess(String response, boolean isValidResponse) {
				MyLog.e("Response: " + response);

				// Only teachers have their direct and group chat notifications removed here.
				if (DataBaseUtil.Companion.getUserType().equals(UserTypeEnum.TEACHER.getText())) {
					ChatFirebaseMessagingService.removeNotification(Session.getInstance().getApplicationContext(), "direct");
					ChatFirebaseMessagingService.removeNotification(Session.getInstance().getApplicationContext(), "group");
				}
				// The screen-security state is reset while the user's keys are still stored,
				// then preferences and the school cache are wiped. FLAG_ACTIVITY_CLEAR_TASK then
				// drops the back stack, so no logged-in screen can be returned to.
				DataBaseUtil.Companion.saveScreenSecurityState(activity, false);
				deleteAllPreference();
				// Empties the locally cached school data so the next user does not see it.
				kickBoardRepository.getDBInstance().getSchoolListDataDao().deleteAllSchoolData();
				// Clears the static first group that getCurrentGroup falls back to, so a later
				// login cannot pick up this user's group.
				GroupFragment.Companion.setFirstGroupOfMenu(null);
				Intent myIntent = new Intent(activity, RoleActivity.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(myIntent);
				activity.finish();
			}

			@Override
			public void onError(String error) {
				// A network failure only logs and hides the loader; no local state is cleared.
				MyLog.e("Error: " + error);
				Utility.dismissLoader();
			}

			@Override
			public void onInvalidResponse(Error error) {
				MyLog.e("Error: " + error.getMessage());
				Utility.dismissLoader();
				// A 401 wipes preferences and opens RoleActivity only when the activity is still
				// alive. It does not remove notifications, wipe the school cache or add
				// task-clearing flags as the success path does.
				switch (error.getStatusCode()) {
					case 401:
						if (activity != null && !activity.isFinishing()) {
							deleteAllPreference();
							Intent i = new Intent(activity, RoleActivity.class);
							activity.startActivity(i);
							activity.finish();
						}
						break;
					// 404 shares the default branch: every status other than 401 shows the same
					// retry dialog.
					case 404:
					default:
						DialogUtils.showDialog(activity, "Please try again", "We encountered an error. Please try again later.");
						break;
				}
			}
		}, false);
	}

	/**
	 * Returns null when no current school id is stored or when no school's id matches it. Ids are
	 * compared ignoring case, and the first match wins.
	 */
	public static School getCurrentSchool(SchoolResponse schoolResponse) {
		School currentSchool = null;
		String currentSchoolId = DataBaseUtil.Companion.getCurrentSchoolId();
		if (TextUtils.isEmpty(currentSchoolId)) {
			return null;
		}
		List<School> schools = schoolResponse.getSchools();
		for (School school : schools) {
			if (currentSchoolId.equalsIgnoreCase(school.getId())) {
				currentSchool = school;
				break;
			}
		}
		return currentSchool;
	}

	/**
	 * Resolves the stored current group id in a fixed order: teacher groups first, then smart
	 * groups, compared ignoring case. A matched smart group is copied into a new Group flagged as
	 * smart. When the id is empty or matches nothing, teachers with groups get GroupFragment's
	 * first menu group rather than groups.get(0); otherwise the first smart group is used. For
	 * example, a stored "G7" found in neither list, with three teacher groups, returns the menu's
	 * first group.
	 */
	public static Group getCurrentGroup(School currentSchool) {
		String currentGroupId = DataBaseUtil.Companion.getCurrentGroupId();
		Group matchedGroup = null;
		List<Group> groups = currentSchool.getGroups();
		List<SmartGroup> smartGroups = currentSchool.getSmartGroups();
		Group firstGroupOfMenu = GroupFragment.Companion.getFirstGroupOfMenu();
		if (TextUtils.isEmpty(currentGroupId)) {
			if (groups != null && groups.size() > 0) {//Pick First from Teacher's Group
				matchedGroup = firstGroupOfMenu;//get First Group from Group Menu
			} else if (smartGroups != null && smartGroups.size() > 0) {//Pick First from Smart Groups
				SmartGroup smartGroup = smartGroups.get(0);
				matchedGroup = new Group();
				matchedGroup.setName(smartGroup.getName());
				matchedGroup.setId(smartGroup.getId());
				matchedGroup.setIsActive(smartGroup.getIsActive());
				matchedGroup.setTypeForSmartGroup(smartGroup.getType());
				matchedGroup.setSmartGroup(true);
			}
		} else {
			if (groups != null) {
				for (Group group : groups) {
					if (currentGroupId.equalsIgnoreCase(group.getId())) {
						matchedGroup = group;
						break;
					}
				}
			}
			if (matchedGroup == null && smartGroups != null) {
				for (SmartGroup smartGroup : smartGroups) {
					if (currentGroupId.equalsIgnoreCase(smartGroup.getId())) {
						matchedGroup = new Group();
						matchedGroup.setName(smartGroup.getName());
						matchedGroup.setId(smartGroup.getId());
						matchedGroup.setIsActive(smartGroup.getIsActive());
						matchedGroup.setTypeForSmartGroup(smartGroup.getType());
						matchedGroup.setSmartGroup(true);
						break;
					}
				}
			}
		}
		//When no group is selected and we want to select First Group from Teacher Group or Smart Group.
		if (matchedGroup == null) {
			if (groups != null && groups.size() > 0) {//Pick First from Teacher's Group
				matchedGroup = firstGroupOfMenu;//get First Group from Group Menu
			} else if (smartGroups != null && smartGroups.size() > 0) {//Pick First from Smart Groups
				SmartGroup smartGroup = smartGroups.get(0);
				matchedGroup = new Group();
				matchedGroup.setName(smartGroup.getName());
				matchedGroup.setId(smartGroup.getId());
				matchedGroup.setIsActive(smartGroup.getIsActive());
				matchedGroup.setTypeForSmartGroup(smartGroup.getType());
				matchedGroup.setSmartGroup(true);
			}
		}
		return matchedGroup;
	}


	/**
	 * Requires an active network that is both available and connected; with no active network it
	 * returns false.
	 */
	public static boolean isInternetAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) Session.getInstance().
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());
	}

	/**
	 * Looks the string up through the application context, so it can be used where no activity is
	 * at hand.
	 */
	public static String getString(int stringId) {
		return Session.getInstance().getApplicationContext().getString(stringId);
	}

	/**
	 * The intrinsic size only sets the circle's size when it is drawn without explicit bounds, for
	 * example as an ImageView source.
	 */
	public static ShapeDrawable drawCircle(Context context, int width, int height, int color) {
		ShapeDrawable oval = new ShapeDrawable(new OvalShape());
		oval.setIntrinsicHeight(height);
		oval.setIntrinsicWidth(width);
		oval.getPaint().setColor(color);
		return oval;
	}

	/**
	 * Opens the role screen and finishes the current one before the cleanup runs. Notifications
	 * are removed only for parents, and the user type is checked before deleteAllPreference wipes
	 * the stored values. No server call is made.
	 */
	public static void logOutOfPSP(AppCompatActivity activity) {
		NavigationUtil.Companion.openRoleActivity(activity);
		activity.finish();
		if (DataBaseUtil.Companion.getUserType().equals(UserTypeEnum.PARENTS.getText())) {
			ChatFirebaseMessagingService.removeNotification(Session.getInstance().getApplicationContext(), "direct");
			ChatFirebaseMessagingService.removeNotification(Session.getInstance().getApplicationContext(), "group");
		}
		deleteAllPreference();
	}

	/**
	 * Underlines the whole string, from index 0 to its length, with flags 0.
	 */
	public static SpannableString getUnderLineText(String string) {
		SpannableString content = new SpannableString(string);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		return content;
	}


	/**
	 * Guava's TypeToken captures the generic List<UserListingResponse> type for Gson. Malformed
	 * JSON is logged and leaves the initial empty list, while null input makes Gson return null.
	 */
	public static List<UserListingResponse> convertStringToJsonArray(String response) {
		List<UserListingResponse> userListingResponse = new ArrayList<>();
		try {
			Type listType = new TypeToken<List<UserListingResponse>>() {
			}.getType();
			userListingResponse = new Gson().fromJson(response, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userListingResponse;
	}

	/**
	 * Unlike the array variant, parse errors are not caught: malformed JSON throws to the caller,
	 * and null input returns null.
	 */
	public static UserListingResponse convertStringToJsonObject(String response) {
		return new Gson().fromJson(response, UserListingResponse.class);
	}


	/**
	 * Serialises a single listing object with default Gson settings.
	 */
	public static String convertListToJsonString(UserListingResponse userListingArrayList) {
		return new Gson().toJson(userListingArrayList);
	}

	/**
	 * Get the list of students for logged in parent
	 *
	 * @param parentId uid of the parent
	 * @param userList parsed user listing
	 * @return the children of the given parent
	 */

	public static ArrayList<StudentList> filterStudentList(String parentId, UserListingResponse userList) {

		// Keeps the student lists of every user entry whose uid exactly equals parentId; the match
		// is case-sensitive, unlike the school and group lookups. Several matching entries are
		// concatenated in order, and a null userlist gives an empty result.
		List<Userlist> userlist = userList.getUserlist();
		ArrayList<StudentList> mainChild = new ArrayList<>();
		if (userlist != null) {
			for (int i = 0; i < userlist.size(); i++) {

				// Only keep the children of the given parent.
				List<StudentList> studentLists = userlist.get(i).getStudentList();
				// parentId must not be null, because equals is called on it.
				if (parentId.equals(userlist.get(i).getUid())) {

					mainChild.addAll(studentLists);
				}

			}
		}

		return mainChild;
	}

	/**
	 * Joins the first names of the students with commas.
	 */
	public static String getStudentFirstName(List<StudentList> filteredStudentList) {
		String studentSingleLine = "";
		if (filteredStudentList != null && filteredStudentList.size() > 0) {
			for (int child = 0; child < filteredStudentList.size(); child++) {
				studentSingleLine = studentSingleLine + filteredStudentList.get(child).getFirstName() + ",";
			}
			// Drops the trailing comma, and names are joined without spaces. For example, "Ann"
			// and "Bo" give "Ann,Bo," and then "Ann,Bo". An empty or null list skips this step and
			// returns "".
			studentSingleLine = studentSingleLine.substring(0, studentSingleLine.length() - 1);
		}

		return studentSingleLine;
	}

	/**
	 * Builds the " [names's family member]" suffix for the given parent.
	 */
	public static String getStudentName(String response, String parentId) {
		// The leading space lets the suffix be appended directly to a name. For example, children
		// Ann and Bo give " [Ann,Bo's <family_member>]". Any parse or lookup exception is logged
		// and yields "".
		String studentSingleLine = "";
		try {
			if (!TextUtils.isEmpty(response)) {

				//Blank response: nothing to show
				if (response.trim().isEmpty()) {
					return "";
				}

				// The parsed response is reduced to the named parent's children.
				List<StudentList> filteredStudentList = getFilterStudentDetail(response, parentId);
				if (filteredStudentList != null) {

					String studentNames = getStudentFirstName(filteredStudentList);
					if (!TextUtils.isEmpty(studentNames)) {
						studentSingleLine = " [" + studentNames + "'s " + getString(R.string.family_member) + "]";
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return studentSingleLine;
	}

	/**
	 * Chooses the parser by the first character alone: "[" means an array whose first element only
	 * is used, and anything else, including leading whitespace before "[", is parsed as a single
	 * object. An empty response gives an empty list.
	 */
	public static List<StudentList> getFilterStudentDetail(String response, String parentId) {
		List<StudentList> filteredStudentList = new ArrayList<>();
		if (!TextUtils.isEmpty(response)) {
			//A JSON array holds the listing as its first element
			if (String.valueOf(response.charAt(0)).contains("[")) {
				List<UserListingResponse> userListingResponse = Utility.convertStringToJsonArray(response);
				filteredStudentList = Utility.filterStudentList(parentId, userListingResponse.get(0));

			} else {
				filteredStudentList = Utility.filterStudentList(parentId, Utility.convertStringToJsonObject(response));
			}
		}

		return filteredStudentList;
	}

	/**
	 * Stored under a fixed key in the shared preferences file; a null id removes the key, as
	 * putString(null) does.
	 */
	public static void setCurrentActiveConversation(String conversationId) {
		SharedPreferences preferences = Session.getInstance().getSharedPreferences(Constants.INSTANCE.getAPP_ID(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("current_conversation_id", conversationId);
		editor.apply();
	}

	/**
	 * Remembers which screen was last in front, by name.
	 */
	public static void setPreviousActiveActivity(String activityName) {
		previousActiveActivity = activityName;
	}

	public static String getBuildInfo() {
		return Session.getInstance().getApplicationContext().getString(R.string.label_kickboard_version) + " 5.0-40(P)";
	}

	/**
	 * Does nothing when no user type is stored; otherwise logs one analytics event carrying the
	 * role string.
	 */
	public static void trackRoleFirebase() {
		String role = DataBaseUtil.Companion.getUserType();
		if (TextUtils.isEmpty(role)) {
			return;
		}
		Bundle params = new Bundle();
		params.putString("TrackingRole", role);
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Session.getInstance().getApplicationContext());
		mFirebaseAnalytics.logEvent("TrackingRoleEvent", params);
	}

	/**
	 * Returns null when no current school id is stored, even if currentSchool is given; otherwise
	 * currentSchool must be non-null.
	 */
	public static List<String> getLocations(School currentSchool) {
		if (TextUtils.isEmpty(DataBaseUtil.Companion.getCurrentSchoolId())) {
			return null;
		}
		return currentSchool.getLocations();
	}

	/**
	 * Same guard as getLocations: null without a stored school id, otherwise the school's referral
	 * behaviours.
	 */
	public static ArrayList<Behavior> getReferralCategory(School currentSchool) {
		if (TextUtils.isEmpty(DataBaseUtil.Companion.getCurrentSchoolId())) {
			return null;
		}
		return currentSchool.getReferral();
	}


	/**
	 * Cuts to exactly length characters and appends "...", so the result can be up to three
	 * characters longer than length. For example, ("Homework", 4) gives "Home..." and ("Hi", 4)
	 * gives "Hi". text must be non-null and length non-negative.
	 */
	public static String getEllipsisText(String text, int length) {
		String newText;
		if (text.length() > length) {
			newText = text.substring(0, length) + "...";
		} else {
			newText = text;
		}
		return newText;
	}

	/**
	 * Copies the student, school and installation fields into DataBaseUtil storage, where
	 * getVisitorId, getVisitorData and getAccountData read them; these must be stored before the
	 * Pendo calls for the values to appear.
	 */
	public static void setInstallationDetailsForPendo(StudentListingResponsePSP.StudentList studentList) {
		DataBaseUtil.Companion.saveStudentId(studentList.getStudentId());
		DataBaseUtil.Companion.saveSchoolId(studentList.getSchool().getId());
		DataBaseUtil.Companion.saveSchoolName(studentList.getSchool().getName());
		DataBaseUtil.Companion.saveSchoolAbbrev(studentList.getSchool().getAbbrev());
		DataBaseUtil.Companion.saveSchoolExternalId(studentList.getSchool().getExternalId());
		DataBaseUtil.Companion.saveSchoolCleverId(studentList.getSchool().getCleverId());
		DataBaseUtil.Companion.saveSchoolCleverDistrictId(studentList.getSchool().getCleverDistricId());
		DataBaseUtil.Companion.saveInstallationName(studentList.getInstallation().getName());
		DataBaseUtil.Companion.saveInstallationSubdomain(studentList.getInstallation().getSubdomain());
		DataBaseUtil.Companion.saveInstallationId(studentList.getInstallation().getId());
		DataBaseUtil.Companion.saveInstallationTimezone(studentList.getInstallation().getTimezone());
		DataBaseUtil.Companion.saveInstallationAccountType(studentList.getInstallation().getAccountType());
		DataBaseUtil.Companion.saveInstallationCreatedOn(studentList.getInstallation().getCreatedOn());
	}

	/**
	 * The format depends on the stored role: teachers get "<installationId>-<userId>", parents
	 * "p-<userId>" and students "s-<installationId>-<studentId>". Any other role, or an empty one,
	 * gives "". For example, a teacher in installation 12 with user 345 gets "12-345".
	 */
	public static String getVisitorId() {
		if (DataBaseUtil.Companion.getUserType().equals(UserTypeEnum.TEACHER.getText())) {
			return DataBaseUtil.Companion.getInstallationId() + "-" + DataBaseUtil.Companion.getUserId();

		} else if (DataBaseUtil.Companion.getUserType().equals(UserTypeEnum.PARENTS.getText())) {
			return "p-" + DataBaseUtil.Companion.getUserId();

		} else if (DataBaseUtil.Companion.getUserType().equals(UserTypeEnum.STUDENTS.getText())) {
			return "s-" + DataBaseUtil.Companion.getInstallationId() + "-" + DataBaseUtil.Companion.getStudentId();
		} else
			return "";
	}

	/**
	 * Subdomain and school abbreviation joined by "::"; for example, "east" and "ES" give
	 * "east::ES".
	 */
	public static String getAccountId() {
		return DataBaseUtil.Companion.getInstallationSubdomain() + "::" + DataBaseUtil.Companion.getSchoolAbbrev();
	}

	/**
	 * Teachers get snake_case name keys, while parents and students get camelCase keys. full_name
	 * is "" when both names are empty, salutation + first + " " + last when both are present, and
	 * salutation plus the one present name otherwise. The salutation is concatenated as stored, so
	 * "Ms. ", "Ann" and "Lee" give "Ms. Ann Lee". The remaining keys are shared by every role.
	 */
	public static HashMap<String, Object> getVisitorData() {
		HashMap<String, Object> visitorData = new HashMap<>();
		if (DataBaseUtil.Companion.getUserType().equals(UserTypeEnum.TEACHER.getText())) {
			visitorData.put("first_name", DataBaseUtil.Companion.getFirstName());
			visitorData.put("last_name", DataBaseUtil.Companion.getLastName());
		} else if (DataBaseUtil.Companion.getUserType().equals(UserTypeEnum.PARENTS.getText())) {
			visitorData.put("firstName", DataBaseUtil.Companion.getFirstName());
			visitorData.put("lastName", DataBaseUtil.Companion.getLastName());
		} else if (DataBaseUtil.Companion.getUserType().equals(UserTypeEnum.STUDENTS.getText())) {
			visitorData.put("firstName", DataBaseUtil.Companion.getFirstName());
			visitorData.put("lastName", DataBaseUtil.Companion.getLastName());
		}
		String sal = DataBaseUtil.Companion.getSalutation();
		if (TextUtils.isEmpty(DataBaseUtil.Companion.getFirstName()) && TextUtils.isEmpty(DataBaseUtil.Companion.getLastName())) {
			visitorData.put("full_name", "");
		} else if (!TextUtils.isEmpty(DataBaseUtil.Companion.getFirstName()) && !TextUtils.isEmpty(DataBaseUtil.Companion.getLastName())) {
			visitorData.put("full_name", sal + DataBaseUtil.Companion.getFirstName() + " " + DataBaseUtil.Companion.getLastName());
		} else {
			visitorData.put("full_name", sal + DataBaseUtil.Companion.getFirstName() + DataBaseUtil.Companion.getLastName());
		}
		visitorData.put("id", getVisitorId());
		visitorData.put("email", DataBaseUtil.Companion.getEmail());
		visitorData.put("role", DataBaseUtil.Companion.getUserRole());
		visitorData.put("schoolName", DataBaseUtil.Companion.getSchoolName());
		visitorData.put("school_Id", DataBaseUtil.Companion.getSchoolId());
		visitorData.put("abbrev", DataBaseUtil.Companion.getSchoolAbbrev());
		visitorData.put("school_external_Id", DataBaseUtil.Companion.getSchoolExternalId());
		visitorData.put("school_clever_Id", DataBaseUtil.Companion.getSchoolCleverId());
		visitorData.put("clever_district_Id", DataBaseUtil.Companion.getSchoolCleverDistrictId());
		visitorData.put("created_on", DataBaseUtil.Companion.getInstallationCreatedOn());
		visitorData.put("timezone", DataBaseUtil.Companion.getInstallationTimezone());
		visitorData.put("account_type", DataBaseUtil.Companion.getInstallationAccountType());
		visitorData.put("installationName", DataBaseUtil.Companion.getInstallationName());
		return visitorData;
	}

	/**
	 * Uses the same school and installation keys as the visitor data, but the id is the account id
	 * built by getAccountId.
	 */
	public static HashMap<String, Object> getAccountData() {
		HashMap<String, Object> accountData = new HashMap<>();
		accountData.put("id", Utility.getAccountId());
		accountData.put("schoolName", DataBaseUtil.Companion.getSchoolName());
		accountData.put("school_Id", DataBaseUtil.Companion.getSchoolId());
		accountData.put("abbrev", DataBaseUtil.Companion.getSchoolAbbrev());
		accountData.put("school_external_Id", DataBaseUtil.Companion.getSchoolExternalId());
		accountData.put("school_clever_Id", DataBaseUtil.Companion.getSchoolCleverId());
		accountData.put("clever_district_Id", DataBaseUtil.Companion.getSchoolCleverDistrictId());
		accountData.put("created_on", DataBaseUtil.Companion.getInstallationCreatedOn());
		accountData.put("timezone", DataBaseUtil.Companion.getInstallationTimezone());
		accountData.put("account_type", DataBaseUtil.Companion.getInstallationAccountType());
		accountData.put("installationName", DataBaseUtil.Companion.getInstallationName());
		return accountData;
	}

	/**
	 * Starts a new Pendo visitor and account session, passing both ids and both metadata maps in
	 * one call.
	 */
	public static void switchUserOnPendo() {
		String visitorId = Utility.getVisitorId();
		String accountId = Utility.getAccountId();
		HashMap<String, Object> visitorData = Utility.getVisitorData();
		HashMap<String, Object> accountData = Utility.getAccountData();

		Pendo.switchVisitor(visitorId, accountId, visitorData, accountData);
		Log.e("TAG", "-------------------------------Pendo switch user is successful, visitorId = " + visitorId + " accountId = " + accountId);
	}

	/**
	 * Updates only the metadata of the current Pendo visitor and account; the ids are computed
	 * just for the log line, so switchUserOnPendo must already have set the visitor.
	 */
	public static void updateUserMetaDataOnPendo() {
		String visitorId = Utility.getVisitorId();
		String accountId = Utility.getAccountId();
		HashMap<String, Object> metaDataVisitor = getVisitorData();
		HashMap<String, Object> metaDataAccount = getAccountData();

		Pendo.setVisitorData(metaDataVisitor);
		Pendo.setAccountData(metaDataAccount);
		Log.e("TAG", "-------------------------------Pendo user metadata is updated successfully after called switchVisitor method, visitorId = " + visitorId + " accountId = " + accountId);
	}
}
