/*
 * Signs a user in through one of two server paths, chosen by the stored user type, and then opens
 * the next screen. For parents and students, the view model posts a login result to LiveData; it
 * is parsed into LoginResponsePSP, the session and profile fields are saved to DataBaseUtil, and a
 * student listing fetch follows whose result chooses between the student listing screen and the
 * PSP dashboard. For teachers, the email is first looked up for domains through WebServiceUtil;
 * one domain is used directly and several are offered in a bottom sheet, then loginToServer saves
 * staff and school data and opens the hint or home screen. showLoadingProgress and
 * stopLoadingProgress lock and unlock the form around each request.
 */
package com.bellatia.account

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellatia.R
import com.bellatia.constants.Constants
import com.bellatia.dashboard.BaseActivity
import com.bellatia.dashboard.Session
import com.bellatia.enumkickboard.UserTypeEnum
import com.bellatia.hint.HintActivity
import com.bellatia.network.NetworkResponseCallback
import com.bellatia.network.TaskState
import com.bellatia.network.TaskStatus
import com.bellatia.network.WebServiceUtil
import com.bellatia.psp.responses.LoginResponsePSP
import com.bellatia.psp.responses.StudentListingResponsePSP
import com.bellatia.psp.roomdb.StudentListApiResponseEntity
import com.bellatia.util.BaseDialogListener
import com.bellatia.util.BaseViewHolder
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.DialogUtils
import com.bellatia.util.Error
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog
import com.bellatia.util.NavigationUtil
import com.bellatia.util.Utility

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

import java.net.HttpURLConnection

/**
 * The activity is also the click listener for the login, forgot-password and activate-account
 * buttons, which setYourClickListener points at this instance.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Frame animation taken from img_progress's background in onCreate; the progress methods use
     * it with !!, so they rely on onCreate having assigned it first.
     */
    var spinnerAnimation: AnimationDrawable? =null
    /**
     * Email from the last domain lookup, set in getDomain's success callback and saved by
     * loginToServer once a teacher login succeeds.
     */
    private var mEmail: String? = null

    /**
     * Created on first access, which is the direct login in onCreate when one is requested, before
     * observeLiveDatas runs; ViewModelProviders returns the same instance across configuration
     * changes.
     */
    val loginActivityViewModal by lazy {
        ViewModelProviders.of(this).get(LoginActivityViewModal::class.java)
    }

    /**
     * For forgot password, teachers and everyone else open different fixed URLs in a browser, and
     * only when a connection is available; if no app can handle the view intent, startActivity
     * throws and a toast is shown instead.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_login -> doLogin()
            R.id.btn_forgot_password ->
                if (Utility.isInternetAvailable()) {
                if (DataBaseUtil.userType==UserTypeEnum.TEACHER.text) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WebServiceUtil.FORGOT_PASSWORD_TEACHER)))
                    } catch (e: Exception) {
                        Toast.makeText(this,"No application found to open this link.", Toast.LENGTH_LONG ).show()
                    }
                } else {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WebServiceUtil.FORGOT_PASSWORD_PSP)))
                    } catch (e: Exception) {
                        Toast.makeText(this,"No application found to open this link.", Toast.LENGTH_LONG ).show()
                    }
                }
            } else {
                DialogUtils.internetNotAvailableDialog(this)
            }
            // Only non-teachers can reach this, because onCreate hides the button for the teacher
            // type.
            R.id.btn_activate_account -> NavigationUtil.openActivateUserActivity(this)
        }
    }

    /**
     * True only when both fields hold at least one character; here spaces count as text, whereas
     * doLogin trims before validateInputData, so "  " enables the button but then fails
     * validation.
     */
    private fun isValidCredentials(): Boolean {
        return findViewById<AppCompatEditText>(R.id.edt_email)?.text?.isNotEmpty() == true && edt_password.text?.length!! > 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Sign in directly when credentials are passed in the intent.
        val hasLoginId=intent.hasExtra("directloginid")
        val hasPassword=intent.hasExtra("directloginpassword")
        // Both extras must exist and be non-empty, otherwise the ordinary form is used; hiding
        // activity_login leaves only the loader on screen while the request runs.
        if(hasLoginId && hasPassword){
            val email= intent.extras?.getString("directloginid")
            val password=intent.extras?.getString("directloginpassword")
            if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)){
                activity_login.visibility=View.GONE
                // The role extra is compared with the parents text; any other value stores the
                // user as a student, and this stored type is what loginToPSP and the listing
                // observer later act on.
                val  isParent=intent.extras?.getString("directuserrole")?.equals(UserTypeEnum.PARENTS.text)!!
                if(isParent) DataBaseUtil.saveUserType(UserTypeEnum.PARENTS)
                else  DataBaseUtil.saveUserType(UserTypeEnum.STUDENTS)
                // The observers attached below, still in onCreate, receive the result emitted by the
                // view model.
                Utility.showLoader(this,"Signing in....Please wait")
                if (email != null && password != null) {
                    // The result of this call reaches the observers attached a few lines below, so
                    // the request can be sent before observeLiveDatas.
                    loginActivityViewModal?.loginToPSP(DataBaseUtil.userType!!, email, password)
                }
            }
        }
        // The steps from here run for both direct and manual sign-in, so the form is set up even
        // while a direct login is in progress.
        setUpToolBar()
        // The cast succeeds only if the progress view's background in the layout is an
        // AnimationDrawable.
        spinnerAnimation=img_progress.background as AnimationDrawable
        Utility.setupUI(this, login_layout)
        setFonts()
        setYourClickListener()
        observeLiveDatas()

        // The activate-account link is shown for every stored type except teacher.
        if(DataBaseUtil.userType?.equals(UserTypeEnum.TEACHER.text)!!){
            btn_activate_account.visibility=View.GONE
        }else{
            btn_activate_account.visibility=View.VISIBLE
        }
        btn_activate_account?.let {
            it.text= Utility.getUnderLineText(btn_activate_account?.text.toString())
        }
        // For parents, matched case-insensitively, the label is three spaces, "as" and the family
        // member string; for any other type it is "as" followed by the stored type text itself.
        signinAsLabel.text="   as ${if(DataBaseUtil.userType?.equals(UserTypeEnum.PARENTS.text, true)!!) Utility.getString(R.string.family_member) else  {DataBaseUtil.userType}}"
       Log.e("","")
    }

    /**
     * Every item is reported as handled by returning true; only the toolbar home arrow does
     * something, acting like back.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return true
    }

    private fun setUpToolBar() {
        setSupportActionBar(toolBarLoginActivity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }


    /**
     * Both observers are tied to this activity's lifecycle, so a result posted while the activity
     * is stopped is delivered once it becomes active again.
     */
    private fun observeLiveDatas() {
        loginActivityViewModal?.repositiorytResponseLivedata?.observe(this, Observer {
            // This observer handles the login step for parents and students. A LOADED result
            // counts as a failure when the parsed error flag is true or the data list is empty;
            // otherwise the first data entry supplies the token, chat flag and profile fields.
            it?.taskState?.let { taskState ->
                when (taskState) {
                    TaskState.LOADED -> {
                        Utility.dismissLoader()
                        it.response?.run {
                            // The same raw response is parsed here into LoginResponsePSP and is
                            // also stored unparsed through saveLogindataPSP below.
                            val loginresponse: LoginResponsePSP? = Gson().fromJson(it.response.toString(), object : TypeToken<LoginResponsePSP?>() {}.type)
                            stopLoadingProgress()
                              if(loginresponse?.error==true){
                                  DialogUtils.showDialog(this@LoginActivity, "Error!", loginresponse.message)
                                  return@Observer
                              }
                            // Only a data list that is present but empty stops the flow here.
                            loginresponse?.data?.let {
                                if(it.isEmpty()) {
                                    DialogUtils.showDialog(this@LoginActivity, "Error!", "We encountered an error. Please try again later.")
                                    return@Observer
                                }
                            }
                            // The token is saved only when the first entry carries a non-null
                            // session token.
                            loginresponse?.data?.get(0)?.sessionToken?.let{
                                DataBaseUtil.saveToken(it)
                            }
                            DataBaseUtil.saveLogindataPSP(it.response as String)
                               // The stored chat state is the server's canChat value; the listing
                               // observer reads it back to decide whether to bring Firebase online.
                               DataBaseUtil.saveCanChatState(loginresponse?.data?.get(0)?.canChat!!)
                               DataBaseUtil.saveEmail(loginresponse?.data?.get(0)?.userData?.email)
                            DataBaseUtil.saveUserId(loginresponse?.data?.get(0)?.userData?.id)
                            DataBaseUtil.saveFirstName(loginresponse?.data?.get(0)?.userData?.firstname)
                            DataBaseUtil.saveLastName(loginresponse?.data?.get(0)?.userData?.lastname)
                            DataBaseUtil.saveUserRole(loginresponse?.data?.get(0)?.userData?.role.toString())
                            // Crashlytics gets the user id, role and domain; the Domain key reads
                            // whatever DataBaseUtil already holds, since this path saves no
                            // domain.
                            FirebaseCrashlytics.getInstance().setUserId(loginresponse?.data?.get(0)?.userData?.id.toString())
                            FirebaseCrashlytics.getInstance().setCustomKey("UserId", loginresponse?.data?.get(0)?.userData?.id.toString())
                            FirebaseCrashlytics.getInstance().setCustomKey("Domain", DataBaseUtil.userDomain)
                            FirebaseCrashlytics.getInstance().setCustomKey("Role", loginresponse?.data?.get(0)?.userData?.role.toString())
                            // This starts the second step. Its result goes to the listing observer
                            // below, whose LOADING branch shows a new loader after the one
                            // dismissed above.
                            loginActivityViewModal?.fetchStudentListingPSP()
                        }
                    }
                    // The message uses the error object's msg first and the result's msg second;
                    // an empty string becomes the generic message, while null is passed to the
                    // dialog unchanged.
                    TaskState.FAILED -> {
                        Utility.dismissLoader()
                        stopLoadingProgress()
                        DialogUtils.showDialog(this, it?.errorObject?.title, (it?.errorObject?.msg ?: it?.msg)?.let { error ->
                            if (error.isEmpty()) "We encountered an error. Please try again later." else error
                        })
                    }
                    TaskState.LOADING -> showLoadingProgress()
                }
            }
        })

        // This observer completes the parent and student sign-in by caching the student list and
        // choosing where to go next.
        loginActivityViewModal?.fetchStudentListLiveDataPsp?.observe(this, Observer {
            it?.taskState?.let { taskState ->
                when (taskState) {
                    TaskState.LOADED -> {
                        // Chat is brought online before the response is examined, so this happens
                        // even when the listing reports an error.
                        if(DataBaseUtil.canChatState) {
                            FirebaseDatabase.getInstance().goOnline()
                            Session.getInstance().signInToChat()
                        }
                        Utility.dismissLoader()
                        it.response?.run { //success case
                            // The error flag is read from the raw JSON before Gson parsing, and
                            // the server's message is shown as it is.
                            val jsonObject= JSONObject(it.response as String)
                            if(jsonObject.optBoolean("error")){
                                DialogUtils.showDialog(this@LoginActivity, "Error!", JSONObject(it.response).optString("message"))
                                return@Observer
                            }
                            val studentListResponse: StudentListingResponsePSP? = Gson().fromJson(it.response.toString(), object : TypeToken<StudentListingResponsePSP?>() {}.type)
                            // A list that is present but empty returns here with no dialog and no
                            // navigation, so the activity stays open.
                            studentListResponse?.data?.studentList?.let{
                                if(it.size==0){
                                    return@Observer
                                }
                            }
                            // The raw listing JSON is stored through the repository as a
                            // StudentListApiResponseEntity built with the constant arguments 1 and
                            // 0.
                            loginActivityViewModal?.appRepository?.insertStudentListInDB(StudentListApiResponseEntity(1,it?.response?.toString(),0))
                            Utility.trackRoleFirebase()
                            // A parent with more than one student goes to the listing screen to
                            // pick one; a parent with exactly one student, and every student user,
                            // opens the dashboard with the first list entry. For example, a list
                            // of 3 opens the listing screen and a list of 1 opens the dashboard.
                            // Both branches set the biometric preference.
                            if(DataBaseUtil.userType==UserTypeEnum.PARENTS.text) {
                                val size:Int? =studentListResponse?.data?.studentList?.size
                                if(size!! > 1) {//need to show Student Listing Screen
                                    NavigationUtil.openStudentListingActivity(this@LoginActivity, true)
                                }
                                else{
                                    NavigationUtil.openDashBoardPSP(this@LoginActivity, studentListResponse?.data?.studentList?.get(0)!!, true,true)
                                }
                                Utility.setBooleanPreference(Constants.KEY_SHALL_SHOW_BIOMATRIC, true)
                            }
                            else{
                                NavigationUtil.openDashBoardPSP(this@LoginActivity, studentListResponse?.data?.studentList?.get(0)!!, true,true)
                                Utility.setBooleanPreference(Constants.KEY_SHALL_SHOW_BIOMATRIC, true)
                            }
                            // Finishing keeps the back button from returning to the login form
                            // after navigation.
                            finish()
                        }
                    }
                    TaskState.FAILED -> {
                        Utility.dismissLoader()
                        DialogUtils.showDialog(this, "Error!", it?.msg)
                    }
                    // This replaces the direct-login "Signing in" loader with a data-loading
                    // message for the second request.
                    TaskState.LOADING -> Utility.showLoader(this,"Please wait...loading your data")
                    TaskState.SESSION_EXPIRED -> {
                        Utility.dismissLoader()
                        showSessionExpirePopop()
                    }
                }
            }
        })
    }

    /**
     * The dialog cannot be cancelled. Its positive button deletes every stored preference, opens
     * role selection and closes this activity; the negative button does nothing.
     */
    fun showSessionExpirePopop(){
        DialogUtils.showDialog(this, getString(R.string.kickboard_pop_title),"Session Expired! Please login again.",object :
            BaseDialogListener {
            override fun onPositiveButtonPressed(`object`: Any?) {
                Utility.deleteAllPreference()
                NavigationUtil.openRoleActivity(this@LoginActivity)
                this@LoginActivity.finish()
            }
            override fun onNegativeButtonPressed() {
            }

        },false)
    }

    /**
     * Called once from onCreate to attach the text watchers, the keyboard action and the three
     * button clicks.
     */
    private fun setYourClickListener() {
        edt_email.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(edt_password.text))
                    enableDisableLoginButton()
            }
        })

        edt_password.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The login button state is refreshed after an edit of either field once the other
                // one has text.
                if (!TextUtils.isEmpty(edt_email.text))
                    enableDisableLoginButton()
            }
        })

        // The keyboard action submits only when isValidCredentials holds; returning false leaves
        // the action unconsumed.
        edt_password?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return if (isValidCredentials()) {
                    doLogin()
                    true
                } else {
                    false
                }
            }
        })

        btn_forgot_password.setOnClickListener(this)
        btn_activate_account.setOnClickListener(this)
        btn_login.setOnClickListener(this)
    }


    /**
     * Enabled state, text colour and background are changed together, so the button's look always
     * matches whether isValidCredentials holds.
     */
    private fun enableDisableLoginButton() {
        if (isValidCredentials()) {
            btn_login.isEnabled = true
            btn_login.setTextColor(ContextCompat.getColor(this, R.color.white))
            btn_login.setBackgroundResource(R.drawable.button_bg_enabled)
        } else {
            btn_login.isEnabled = false
            btn_login.setTextColor(ContextCompat.getColor(this, R.color.gray_clouds_light))
            btn_login.setBackgroundResource(R.drawable.button_bg_disabled)
        }
    }

    /**
     * The spinner starts before validation, and validation runs on trimmed text, so blank input is
     * unlocked again through stopLoadingProgress. Parents and students go through the view model;
     * teachers go through the domain lookup with forgotPassword set to false; other stored types
     * send no request.
     */
    private fun doLogin() {
        if (!Utility.isInternetAvailable()) {
            DialogUtils.internetNotAvailableDialog(this)
            return
        } else {
            showLoadingProgress()
            val email = edt_email.text.toString().trim()
            val password = edt_password.text.toString().trim()
            if (validateInputData(email, password)) {
                val userType=DataBaseUtil.userType
                if(userType==UserTypeEnum.PARENTS.text || userType==UserTypeEnum.STUDENTS.text){
                    loginActivityViewModal?.loginToPSP(DataBaseUtil.userType!!,email,password)
                } else if(userType==UserTypeEnum.TEACHER.text){
                    getDomain(email, password, false)
                }
            }else{ stopLoadingProgress()}
        }
    }

    /**
     * Runs through runOnUiThread so it can be called from any thread, and does nothing while the
     * activity is finishing. It disables both fields and the button and replaces the button text
     * with the spinner.
     */
    private fun showLoadingProgress() {
        runOnUiThread {
            if(isFinishing) return@runOnUiThread
            spinnerAnimation!!.start()
            btn_login.setText("")
            btn_login.isClickable = false
            edt_email.isEnabled=false
            edt_password.isEnabled=false
            img_progress.visibility = View.VISIBLE
        }
    }

    /**
     * Reverses showLoadingProgress after a 1000 ms delay. isFinishing is checked both when posting
     * and when the delayed block runs, because the activity may close during the wait.
     */
    private fun stopLoadingProgress(){
        runOnUiThread {
            if(isFinishing) return@runOnUiThread
            Handler().postDelayed({
                if(isFinishing) return@postDelayed
                btn_login.isClickable = true
                edt_email.isEnabled=true
                edt_password.isEnabled=true
                btn_login.setText(R.string.label_login)
                spinnerAnimation!!.stop()
                img_progress.visibility = View.GONE
            }, 1000)
        }
    }


    /**
     * True exactly when neither string is empty; doLogin passes trimmed values.
     */
    private fun validateInputData(email: String, password: String): Boolean {
        return if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            false
        } else {
            true
        }
    }

    /**
     * Looks up the accounts linked to an email: zero domains shows a no-account dialog, exactly
     * one continues automatically, and several open showDomainDialog. forgotPassword chooses
     * between opening the reset page and logging in, and the only call here, from doLogin, passes
     * false.
     */
    private fun getDomain(email: String, password: String, forgotPassword: Boolean) {
        val map = HashMap<String,String>()
        map["email"] = email
        WebServiceUtil.getDomain(this@LoginActivity, map, object : NetworkResponseCallback {
            override fun onSuccess(response: String, fromCache: Boolean) {
                mEmail = email
                val domainData = Gson().fromJson<DomainData>(response, DomainData::class.java)
                val domains = domainData.domains
                if (domains.size == 0) {
                    stopLoadingProgress()
                    DialogUtils.showDialog(this@LoginActivity, "Please try again", "We could not find any existing accounts for that email. Please contact your school administrator")
                } else if (domains.size == 1) {
                    val domain = domains[0]
                    if (forgotPassword) {
                        forgotPasswordAction(domain)
                    } else {
                        loginToServer(domain, password)
                    }
                } else {
                    showDomainDialog(domains, password, forgotPassword)
                }
            }

            override fun onError(error: String) {
                stopLoadingProgress()
                DialogUtils.showDialog(this@LoginActivity, "Please try again", if (error.isEmpty()) "We encountered an error. Please try again later." else error)
            }

            // Status 200 and 201 show nothing; 401 shows the server message, or the generic text
            // when that message is empty; every other code shows the generic message.
            override fun onInvalidResponse(error: Error) {
                stopLoadingProgress()
                when(error.statusCode) {
                    HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> {
                    }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> DialogUtils.showDialog(this@LoginActivity, "Please try again", if (error.message.isEmpty()) "We encountered an error. Please try again later." else error.message)
                    HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_NOT_FOUND, HttpURLConnection.HTTP_RESET -> DialogUtils.showDialog(this@LoginActivity, "Please try again", "We encountered an error. Please try again later.")
                    else -> DialogUtils.showDialog(this@LoginActivity, "Please try again", "We encountered an error. Please try again later.")

                }
            }
        }, false)
    }

    /**
     * The reset URL is built from a format string filled with the chosen subdomain and
     * WebServiceUtil.DOMAIN, then opened with a view intent.
     */
    fun forgotPasswordAction(domain: DomainData.Domain) {
        val url = String.format(WebServiceUtil.FORGOT_PASSWORD_URL, domain.subdomain, WebServiceUtil.DOMAIN)
        val webpage = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        startActivity(intent)
    }

    /**
     * The request sends the chosen subdomain, that domain's username rather than the typed email,
     * and the typed password.
     */
    fun loginToServer(domain: DomainData.Domain, password: String) {
        val map = HashMap<String, String>()
        map["domain"] = domain.subdomain
        map["username"] = domain.username
        map["password"] = password
        WebServiceUtil.login(this@LoginActivity, map, object : NetworkResponseCallback {
            override fun onSuccess(response: String, fromCache: Boolean) {
                stopLoadingProgress()
                val loginResponseData = Gson().fromJson<LoginResponseData>(response, LoginResponseData::class.java)
                DataBaseUtil.saveToken(loginResponseData.getToken())
                // As in the PSP path, the saved state is isCanChat, and it is read back a few lines
                // below.
                DataBaseUtil.saveCanChatState(loginResponseData.isCanChat)
                // mEmail is the email saved by getDomain for this lookup, so the teacher's stored
                // email is the one that was typed.
                DataBaseUtil.saveUserRoleId(loginResponseData.staff.role.id)
                DataBaseUtil.saveUserDomain(domain.subdomain)
                DataBaseUtil.saveUserName(domain.username)
                DataBaseUtil.saveEmail(mEmail)
                setUserDetailsForPendo(loginResponseData)
                setUserDetailsForFirebaseCrashlytics(loginResponseData, domain)
                Utility.trackRoleFirebase()
                // When a hint is due, the hint screen opens and this activity finishes; otherwise
                // the home screen opens and the biometric preference is set.
                if (DataBaseUtil.shouldShowHint(this@LoginActivity)) {
                    val intent = Intent(this@LoginActivity, HintActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    NavigationUtil.openHomeActivity(this@LoginActivity,true)
                    Utility.setBooleanPreference(Constants.KEY_SHALL_SHOW_BIOMATRIC, true)
                }
                // Chat is brought online only after navigation has started, and only when the
                // saved chat state is true.
                if(DataBaseUtil.canChatState) {
                    FirebaseDatabase.getInstance().goOnline()
                    Session.getInstance().signInToChat()
                }
            }

            override fun onError(error: String) {
                stopLoadingProgress()
                DialogUtils.showDialog(this@LoginActivity, "Please try again", "We encountered an error. Please try again later.")
                MyLog.e(error)
            }

            // Compared with getDomain, 401 shows the message even when it is empty, and 205
            // (HTTP_RESET) is reported as a missing account.
            override fun onInvalidResponse(error: Error) {
                stopLoadingProgress()
                when(error.statusCode) {
                    HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> {
                    }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> DialogUtils.showDialog(this@LoginActivity, "Please try again", error.message)
                    HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_NOT_FOUND -> DialogUtils.showDialog(this@LoginActivity, "Please try again", "We encountered an error. Please try again later.")
                    HttpURLConnection.HTTP_RESET -> DialogUtils.showDialog(this@LoginActivity, "Please try again", "We could not find any existing accounts for that email. Please contact your school administrator")
                    else -> DialogUtils.showDialog(this@LoginActivity, "Please try again", "We encountered an error. Please try again later.")

                }
            }
        }, false)
    }

    /**
     * Copies the staff, school and installation fields of the teacher login response into
     * DataBaseUtil, one save call per value.
     */
    private fun setUserDetailsForPendo(loginResponseData: LoginResponseData) {
        DataBaseUtil.saveUserId(loginResponseData.staff.id)
        DataBaseUtil.saveSalutation(loginResponseData.staff.salutation)
        DataBaseUtil.saveUserRole(loginResponseData.staff.role.name)
        DataBaseUtil.saveFirstName(loginResponseData.staff.salutation)
        DataBaseUtil.saveFirstName(loginResponseData.staff.firstName)
        DataBaseUtil.saveLastName(loginResponseData.staff.lastName)
        DataBaseUtil.saveSchoolId(loginResponseData.staff.school.id)
        DataBaseUtil.saveSchoolAbbrev(loginResponseData.staff.school.abbrev)
        DataBaseUtil.saveSchoolExternalId(loginResponseData.staff.school.externalId)
        DataBaseUtil.saveSchoolName(loginResponseData.staff.school.name)
        DataBaseUtil.saveSchoolCleverDistrictId(loginResponseData.staff.school.cleverDistrictId.toString())
        DataBaseUtil.saveSchoolCleverId(loginResponseData.staff.school.cleverId.toString())
        DataBaseUtil.saveInstallationId(loginResponseData.installation.id)
        DataBaseUtil.saveInstallationSubdomain(loginResponseData.installation.subdomain)
        DataBaseUtil.saveInstallationName(loginResponseData.installation.name)
        DataBaseUtil.saveInstallationCreatedOn(loginResponseData.installation.createdOn)
        DataBaseUtil.saveInstallationTimezone(loginResponseData.installation.timezone)
        DataBaseUtil.saveInstallationAccountType(loginResponseData.installation.accountType)
    }
    /**
     * Tags Crashlytics with the staff id, the chosen subdomain and the role so reports can be
     * matched to this teacher session.
     */
    private fun setUserDetailsForFirebaseCrashlytics(loginResponseData:LoginResponseData,domain: DomainData.Domain){
        FirebaseCrashlytics.getInstance().setUserId(loginResponseData.staff.id)
        FirebaseCrashlytics.getInstance().setCustomKey("UserId",loginResponseData.staff.id)
        FirebaseCrashlytics.getInstance().setCustomKey("Domain",domain.subdomain)
        FirebaseCrashlytics.getInstance().setCustomKey("Role",loginResponseData.staff.role.toString())
        FirebaseCrashlytics.getInstance().setCustomKey("Installation Id",loginResponseData.staff.school.id)
    }
    /**
     * Shows a full-width sheet fixed to the bottom of the screen that cannot be dismissed by back
     * or an outside tap; the user has to pick a row or press cancel. Cancel unlocks the form
     * because no request follows.
     */
    private fun showDomainDialog(domainList: List<DomainData.Domain>, password: String, forgotPassword: Boolean) {
        val dialog = Dialog(this, R.style.MaterialDialogSheet)
        dialog.getWindow()?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.getWindow()?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.getWindow()?.setGravity(Gravity.BOTTOM)
        dialog.setContentView(R.layout.domain_dialog)
        dialog.setCancelable(false)
        val tvTitle = dialog.findViewById(R.id.txtTitle) as TextView
        tvTitle.textSize = FontUtil.tinnyTextSize
        FontUtil.setFontMontserratMedium(tvTitle, FontUtil.tinnyTextSize)
        tvTitle.setText(R.string.domain_dialog_title)
        val tvSubTitle = dialog.findViewById(R.id.txt_subtitle) as TextView
        tvSubTitle.textSize = FontUtil.tinnyTextSize
        FontUtil.setFontMontserratLight(tvSubTitle, FontUtil.tinnyTextSize)
        tvSubTitle.setText(R.string.domain_dialog_subtitle)
        val domainListView = dialog.findViewById(R.id.domain_list) as RecyclerView
        domainListView.layoutManager = LinearLayoutManager(this)
        domainListView.adapter = DomainAdaptor(domainList, password, forgotPassword, dialog)
        val cancel = dialog.findViewById(R.id.txt_cancel) as TextView
        cancel.textSize = FontUtil.smallTextSize
        FontUtil.setFontMontserratMedium(cancel, FontUtil.smallTextSize)
        cancel.setOnClickListener { v ->
            dialog.dismiss()
            stopLoadingProgress()
        }
        dialog.show()
    }

    /**
     * Overrides the BaseActivity hook and is called from onCreate: Tungsten Medium goes on the
     * headings, fields and login button, and Montserrat Light on the two link buttons.
     */
    override fun setFonts() {
        FontUtil.setFontTungstenMedium(signin, FontUtil.xExtraLargeTextSize)
        FontUtil.setFontTungstenMedium(signinAsLabel, FontUtil.tinnyTextSize)
        FontUtil.setFontTungstenMedium(hintEmail, FontUtil.xExtraLargeTextSize)
        FontUtil.setFontTungstenMedium(hintPassword, FontUtil.xExtraLargeTextSize)
        FontUtil.setFontTungstenMedium(edt_email, FontUtil.largeTextSize)
        FontUtil.setFontTungstenMedium(edt_password, FontUtil.largeTextSize)
        FontUtil.setFontTungstenMedium(btn_login, FontUtil.extraLargeTextSize)
        FontUtil.setFontMontserratLight(btn_forgot_password, FontUtil.smallTextSize)
        FontUtil.setFontMontserratLight(btn_activate_account, FontUtil.smallTextSize)

    }

    /**
     * An inner class, so rows can call the activity's loginToServer and forgotPasswordAction. Each
     * row shows "subdomain (username)", for example "north (jdoe)". Tapping a row dismisses the
     * dialog and continues with that domain, using the password captured when the dialog was
     * built.
     */
    inner class DomainAdaptor constructor(private val domains: List<DomainData.Domain>, val password: String, val forgotPassword: Boolean, val dialog: Dialog) : RecyclerView.Adapter<BaseViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_domain_dialog, parent, false)
            return BaseViewHolder(v)
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val domain = domains[position]
            val txtUsername = holder.itemView.findViewById<AppCompatTextView>(R.id.txt_username)
            txtUsername.setText(domain.subdomain + " (" + domain.username + ")")
            FontUtil.setFontMontserratLight(holder.itemView.findViewById(R.id.txt_username), FontUtil.smallTextSize)
            txtUsername.setOnClickListener { v ->
                dialog.dismiss()
                if (forgotPassword) {
                    forgotPasswordAction(domain)
                } else {
                    loginToServer(domain, password)
                }
            }
        }

        /**
         * One row per domain returned by the lookup; getDomain opens the dialog only when there
         * are at least two.
         */
        override fun getItemCount(): Int {
            return domains.size
        }

    }

    companion object {
        var isFromLoginScreen: String = "yes"
    }
}
