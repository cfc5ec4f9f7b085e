/*
 * Builds the app's REST endpoint URLs once, on first use of the object, from the server settings
 * in KickBoardFeatureConfig, and sends requests to them with OkHttp. Most public calls pick an
 * endpoint and a method, then hand off to getRequest or postRequest. Those add the stored session
 * token to the caller's params when asked, sign the request with an OAuth header from OAuthUtil,
 * and enqueue it on one shared client that is built lazily with the platform trust checks.
 * assignBehaviour and undoAssignBehaviour build a fresh client for each call instead. Results
 * reach the NetworkResponseCallback as the body text (null on failure), a flag that is false for a
 * cached reply, and the HTTP code.
 */
package com.bellatia.network

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.bellatia.dashboard.Session
import com.bellatia.setting.KickBoardFeatureConfig
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.MyLog
import com.bellatia.util.Utility
import java.io.IOException
import java.net.URLEncoder
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.Version
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject

/**
 * All fields are set in init on first access to the object, so KickBoardFeatureConfig must be
 * ready before any member is touched. If its getInstance() returns null at that point, the !! in
 * init throws and the object fails to initialise.
 */
object WebServiceUtil {

    private val BASE_URL: String

    /**
     * Left as a template with two %s slots unless serverOverride is set. In that case init
     * replaces it with a plain URL.
     */
    var FORGOT_PASSWORD_URL = "https://%s.%s.com/auth/recover-password"
        private set

    /**
     * Values are in seconds. They are read only when a client is built, so the shared client keeps
     * the values it had when first created.
     */
    private var CONNECT_TIMEOUT = 120
    private var READ_TIMEOUT = 120
    private val GET_DOMAIN: String
    private val GET_FORCE_UPDATE_INFO: String

    /**
     * Nullable copies of the web page URLs held in KickBoardFeatureConfig, taken once in init.
     */
    val FORGOT_PASSWORD_PSP: String?
    val FORGOT_PASSWORD_TEACHER: String?
    val ACTIVATE_ACCOUNT: String?

    val ACTIVATE_ACCOUNT_API: String

    val PARENT_PORTAL_URL: String

    /**
     * Base of the chat functions when a server is set for this run; null means the one in the
     * string resources.
     */
    val CHAT_FUNCTIONS_URL: String?

    var GET = "GET"
        private set
    var POST = "POST"
        private set
    var DEL = "DELETE"
        private set

    val LOGIN: String

    val LOGOUT: String

    val GET_SCHOOLS: String

    val GET_STUDENT: String

    private val GET_STUDENT_PROFILE: String

    val GET_USER_LIST: String

    /**
     * One URL serves both assignBehaviour (POST) and undoAssignBehaviour (DELETE).
     */
    private val ASSIGN_BEHAVIOUR: String

    val GET_UID: String
    /**
     * Shared by getRequest and postRequest. It is created on first use with the timeouts and the
     * trust manager from setSSLSocketFactory, and it is never rebuilt.
     */
    private var client: OkHttpClient? = null

    private val STUDENT_LISTING_PSP: String
    private val STUDENT_SURVEY_QUESTIONS_PSP: String
    private val STUDENT_PARENT_PROFILE_PSP: String
    private val STUDENT_PARENT_CHANGE_PASSWORD: String
    private val LOGIN_PSP: String
    private val LOGOUT_PSP: String
    /**
     * The bare serverEnvironment, with no /api segment. The family portal, activation and chat uid
     * endpoints are built on it rather than on BASE_URL.
     */
    private val BASE_URL_PSP: String?
    private val BEHAVIOUR_LISTING_PSP: String

    /**
     * Holds the same value as BASE_URL_PSP, and is used as the middle label of the parents host
     * name.
     */
    val DOMAIN: String

    private val GET_STUDENTS_BY_IDS: String

    init {
        DOMAIN = KickBoardFeatureConfig.getInstance()!!.serverEnvironment
        // A server set for this run (KickBoardFeatureConfig.serverOverride) also serves the web
        // pages and the chat functions.
        val serverOverride = KickBoardFeatureConfig.serverOverride
        PARENT_PORTAL_URL = serverOverride ?: String.format("https://parents.%s.com", DOMAIN)


        FORGOT_PASSWORD_URL = serverOverride?.let { "$it/auth/recover-password" } ?: "https://%s.%s.com/auth/recover-password"
        CHAT_FUNCTIONS_URL = serverOverride?.let { "$it/chatfunctions" }
        READ_TIMEOUT = 120
        CONNECT_TIMEOUT = 120

        BASE_URL = KickBoardFeatureConfig.getInstance()?.serverEnvironment  + "/api"
        BASE_URL_PSP = KickBoardFeatureConfig.getInstance()?.serverEnvironment

        LOGIN = BASE_URL + "/auth"
        LOGOUT = BASE_URL + "/auth/logout"
        GET_SCHOOLS = BASE_URL + "/schools/index"
        // GET_STUDENT and GET_STUDENT_PROFILE end with a slash because callers append an id to
        // them.
        GET_STUDENT = BASE_URL + "/students/groupId/"
        GET_DOMAIN = BASE_URL + "/domains"
        GET_FORCE_UPDATE_INFO = BASE_URL + "/info/plateform/android"
        GET_STUDENT_PROFILE = BASE_URL + "/students/"
        GET_STUDENTS_BY_IDS = BASE_URL + "/students/"

        LOGIN_PSP = BASE_URL_PSP+"/familyportal/auth"
        STUDENT_LISTING_PSP = BASE_URL_PSP +"/familyportal/slist"
        STUDENT_SURVEY_QUESTIONS_PSP = BASE_URL_PSP+"/familyportal/Survey-questions"
        STUDENT_PARENT_PROFILE_PSP = BASE_URL_PSP + "/familyportal/profile"
        STUDENT_PARENT_CHANGE_PASSWORD = BASE_URL_PSP + "/familyportal/password"
        BEHAVIOUR_LISTING_PSP = BASE_URL_PSP + "/familyportal/behavior"
        // Login and logout share one URL. loginToPSP posts without the session token, and
        // logoutToPsp posts with it.
        LOGOUT_PSP = LOGIN_PSP

        FORGOT_PASSWORD_PSP = KickBoardFeatureConfig.getInstance()?.forgetPasswordWebUrlPSP
        FORGOT_PASSWORD_TEACHER = KickBoardFeatureConfig.getInstance()?.forgetPasswordWebUrlTeacher
        ACTIVATE_ACCOUNT = KickBoardFeatureConfig.getInstance()?.activateAccountWebUrl

        ACTIVATE_ACCOUNT_API = BASE_URL_PSP + "/familyportal/activate"

        // GET_UID is built on the PSP base, so it has no /api segment, while GET_USER_LIST is
        // built on BASE_URL and does.
        GET_UID = BASE_URL_PSP + "/chatapi/user/"
        GET_USER_LIST = BASE_URL + "/chat-list/"
        ASSIGN_BEHAVIOUR = BASE_URL + "/culture"
    }

    fun getDomain(context: Context, params: MutableMap<String, String>, networkResponseCallback: NetworkResponseCallback, showLoader: Boolean) {
        // Sends no session token even when one is stored. getDomain, login and loginToPSP are the
        // public calls that pass addToken as false.
        getRequest(context, GET_DOMAIN, params, networkResponseCallback, showLoader, false, false)
    }

    fun getForceUpdateInfo(context: Context, networkResponseCallback: NetworkResponseCallback, showLoader: Boolean) {
        // Passes a fresh empty map, so the query holds only the session token, if one is stored.
        getRequest(context, GET_FORCE_UPDATE_INFO, HashMap(), networkResponseCallback, showLoader, true, false)
    }

    fun getUidofLoggedinUser(context: Context, params: MutableMap<String, String>, networkResponseCallback: NetworkResponseCallback, showLoader: Boolean) {
        // Sent as a POST, so the params and the token go form-encoded in the body, not in the URL.
        postRequest(context, GET_UID, params, networkResponseCallback, showLoader, true, false)
    }

    fun getUserList(context: Context,
                    params: MutableMap<String, String>,
                    networkResponseCallback: NetworkResponseCallback,
                    isDynamicChange: Boolean = false) {
        // isDynamicChange decides only whether the loader is shown, and it defaults to false.
        getRequest(context, GET_USER_LIST, params, networkResponseCallback, isDynamicChange, true, false)
    }

    /**
     * Login to the application with user details
     * @param context                Activity Context
     * @param params                 headers map for the request parameters
     * @param networkResponseCallback Network response for the service call
     * @param showLoader             For showing progress loader
     */
    fun login(context: Context, params: MutableMap<String, String>, networkResponseCallback: NetworkResponseCallback, showLoader: Boolean) {
        // addToken is false, so a token still stored from an earlier session is not sent.
        postRequest(context, LOGIN, params, networkResponseCallback, showLoader, false, false)
    }

    /**
     * Get all schools associated with the user
     * @param context                Activity Context
     * @param params                 headers map for the request parameters
     * @param networkResponseCallback Network response for the service call
     * @param showLoader             For showing progress loader
     */
    fun getSchools(context: Context, params: MutableMap<String, String>, networkResponseCallback: NetworkResponseCallback, showLoader: Boolean) {
        getRequest(context, GET_SCHOOLS, params, networkResponseCallback, showLoader, true, true)
    }

    /**
     * Get Student list of a group
     * @param context                Activity Context
     * @param id                     Id of group for which students are to be fetched
     * @param params                 headers map for the request parameters
     * @param networkResponseCallback Network response for the service call
     * @param showLoader             For showing progress loader
     */
    fun getStudent(context: Context, id: String, params: MutableMap<String, String>, networkResponseCallback: NetworkResponseCallback, showLoader: Boolean, cashingFlag: Boolean) {
        // An id of 42 gives BASE_URL/students/groupId/42.
        getRequest(context, GET_STUDENT + id, params, networkResponseCallback, showLoader, true, cashingFlag)
    }

    /**
     * Logout of the app
     * @param context                Activity Context
     * @param params                 headers map for the request parameters
     * @param networkResponseCallback Network response for the service call
     * @param showLoader             For showing progress loader
     */
    fun logout(context: Context, params: MutableMap<String, String>, networkResponseCallback: NetworkResponseCallback, showLoader: Boolean) {
        // Posts the stored token as a form field alongside the caller's params.
        postRequest(context, LOGOUT, params, networkResponseCallback, showLoader, true, false)
    }


    /**
     * Get Student Profile for a student
     * @param context                Activity Context
     * @param id                     Id of student for which data is to be fetched
     * @param params                 headers map for the request parameters
     * @param networkResponseCallback Network response for the service call
     * @param showLoader             For showing progress loader
     */
    fun getProfile(context: Context, id: String, params: MutableMap<String, String>, networkResponseCallback: NetworkResponseCallback, showLoader: Boolean) {
        // An id of 7 gives BASE_URL/students/7.
        getRequest(context, GET_STUDENT_PROFILE + id, params, networkResponseCallback, showLoader, true, true)
    }

    /**
     * Assign Behaviour to Student
     * @param context                Activity Context
     * @param params                 headers map for the request parameters
     * @param networkResponseCallback Network response for the service call
     * @param body                   JSON body of the request
     * @param message                Text shown in the progress loader
     */
    fun assignBehaviour(
        context: Context,
        params: MutableMap<String, String>,
        networkResponseCallback: NetworkResponseCallback,
        body: String,
        message: String
    ) {

        // context must be an AppCompatActivity, or this cast throws before any request is made.
        // The loader is shown on every call.
        Utility.showLoader(context as AppCompatActivity, message)

        val token = DataBaseUtil.getToken()
        // Unlike getRequest and postRequest, this skips an empty token as well as a null one. A
        // non-empty token is always added, so this method has no addToken flag.
        if (!TextUtils.isEmpty(token)) {
            params["session_token"] = token!!
        }

        MyLog.e("webserviceutils", ASSIGN_BEHAVIOUR)
        // The session token is kept out of the log
        MyLog.e("webserviceutils", params.filterKeys { it != "session_token" }.toString())
        MyLog.e("webserviceutils", body)

        // The params, token included, go into the URL query while the body carries the JSON, so
        // here the token travels in the URL.
        val queryString = OAuthUtil.getQueryString(ASSIGN_BEHAVIOUR, params)
        // Signed as POST over the same URL and params that were used to build the query.
        val oauthHeader = OAuthUtil.getOAuthHeaderString(POST, ASSIGN_BEHAVIOUR, params)

        val mediaType = MediaType.parse("application/json")
        val requestBody = RequestBody.create(mediaType, body)
        val request = Request.Builder()
            .url(queryString)
            .post(requestBody)
            .addHeader("authorization", oauthHeader)
            .addHeader("content-type", "application/json")
            .addHeader("cache-control", "no-cache")
            .addHeader("User-Agent", getUserAgentString(context))
            .build()

        // A new client is built per call, with the logging interceptor but without
        // setSSLSocketFactory, so it uses OkHttp's default TLS setup instead of the shared
        // client's.
        val builder = OkHttpClient.Builder()
            .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .connectTimeout(CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .addInterceptor(getLoggingInterceptor())


        val client = builder.build()
        // The callback is posted to the UI thread, so context must be an Activity. A failure
        // closes the loader shown above; on success the caller's next step replaces it.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                (context as Activity).runOnUiThread { Utility.dismissLoader() }
                networkResponseCallback.onResponseReceived(null, true)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read here on OkHttp's worker thread, since string() reads from the
                // network; only the text is then handed to the UI thread. It is null when there is
                // no body.
                val responseText = response.body()?.string()
                (context as Activity).runOnUiThread {
                    if (response.code() != 200 && response.code() != 201) Utility.dismissLoader()
                    networkResponseCallback.onResponseReceived(responseText, true, response.code())
                }
            }
        })

    }

    /**
     * Shorthand that passes the cache flag as false.
     */
    private fun getRequest(context: Context,
                           url: String,
                           params: MutableMap<String, String>,
                           networkResponseCallback: NetworkResponseCallback,
                           showLoader: Boolean,
                           addToken: Boolean
    ) {
        getRequest(context, url, params, networkResponseCallback, showLoader, addToken, false)
    }

    private fun getRequest(context: Context,
                           url: String,
                           params: MutableMap<String, String>,
                           networkResponseCallback: NetworkResponseCallback,
                           showLoader: Boolean,
                           addToken: Boolean,
                           getDataFromCaching: Boolean) {

        // Built before the token is added, so this copy, which is used only in the response log,
        // never holds the token.
        val queryString = OAuthUtil.getQueryString(url, params)

        if (showLoader)
            // This is the only place where context must be an AppCompatActivity; with showLoader
            // false, any Context works.
            Utility.showLoader(context as AppCompatActivity, "Loading...")

        val token = DataBaseUtil.getToken()
        // A null token is skipped, but an empty one is still added. The token is put into the
        // caller's own map, so a map reused later keeps it.
        if (token != null && addToken)
            params.put("session_token", token)

        MyLog.e("App url = $url")

        val queryStringWithToken = OAuthUtil.getQueryString(url, params)
        // Signed over the same params that fill the query, token included.
        val oauthHeader = OAuthUtil.getOAuthHeaderString(GET, url, params)

        val request = Request.Builder()
            .url(queryStringWithToken)
            .get()
            .tag("kickboard_tag")
            .addHeader("authorization", oauthHeader)
            .addHeader("User-Agent", getUserAgentString(context))
            .build()

        // Checked on every call. Whichever of getRequest or postRequest runs first builds the
        // client, and both reuse it afterwards.
        if(client==null) {
            val builder = OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            setSSLSocketFactory(builder)
            client = builder.build()
        }

        // The !! holds because the block above sets client whenever it is null.
        val call = client!!.newCall(request)
        call.enqueue(object : Callback {
            // A failed request reaches the callback with no body, which reports it through onError.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                networkResponseCallback.onResponseReceived(null, true)
            }

            // This runs on OkHttp's worker thread; the callback moves the result to the main
            // thread itself.
            override fun onResponse(call: Call, response: Response) {
                // Read for every status code, so a 404 still reaches the callback with its body
                // text and code; the text is null only when the response has no body.
                val responseText = response.body()?.string()
                MyLog.e("Response for $queryString, cached = $getDataFromCaching")
                networkResponseCallback.onResponseReceived(responseText, true, response.code())
            }
        })
    }

    private fun getUserAgentString(context: Context): String {
        // Joins OkHttp's own agent string, "; ", the app name, " Android 5.0; " and Build.DEVICE.
        return Version.userAgent() + "; " + getApplicationName(context) + " Android " + "5.0" + "; " + Build.DEVICE
    }

    private fun getApplicationName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // labelRes is 0 when the manifest label is a literal rather than a resource, and then
        // nonLocalizedLabel holds it. If that is null too, the result is the text null.
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringId)
    }

    private fun postRequest(context: Context,
                            url: String,
                            params: MutableMap<String, String>,
                            networkResponseCallback: NetworkResponseCallback,
                            showLoader: Boolean,
                            addToken: Boolean
    ) {
        // Shorthand that passes caching as off.
        postRequest(context, url, params, networkResponseCallback, showLoader, addToken, false)
    }

    private fun postRequest(context: Context,
                            url: String,
                            params: MutableMap<String, String>,
                            networkResponseCallback: NetworkResponseCallback,
                            showLoader: Boolean,
                            addToken: Boolean,
                            getDataFromCaching: Boolean = false
    ) {

        val queryString = OAuthUtil.getQueryString(url, params)
        // A cached reply is delivered first, flagged false, and the network request still follows.
        // So the callback can run twice: once with the cached text and once with the fresh reply.
        if (getDataFromCaching) {
            // The key is the URL with the params before the token is added, so it does not change
            // from one session to the next.
            val cachedData = DataBaseUtil.getResponse(queryString)

            // The cached reply is posted to the UI thread, which needs an Activity context. The
            // live reply, by contrast, arrives on a worker thread.
            if (!TextUtils.isEmpty(cachedData)) {
                (context as Activity).runOnUiThread(Runnable { networkResponseCallback.onResponseReceived(cachedData, false) })
            }
        }

        if (showLoader)
            Utility.showLoader(context as AppCompatActivity, "Loading...")

        val token = DataBaseUtil.getToken()
        if (token != null && addToken)
            params.put("session_token", token)

        // Signed as POST over the params, token included. Those params then go form-encoded in the
        // body, not in the URL.
        val oauthHeader = OAuthUtil.getOAuthHeaderString(POST, url, params)
        val mediaType = MediaType.parse("application/x-www-form-urlencoded")
        val body = RequestBody.create(mediaType, getRequestBody(params))
        val request = Request.Builder()
            .url(url)
            .post(body)
            .addHeader("authorization", oauthHeader)
            .addHeader("User-Agent", getUserAgentString(context))
            .build()

        if(client==null) {
            val builder = OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            setSSLSocketFactory(builder)
            client = builder.build()
        }

        // client was set just above, so this let block always runs.
        client?.let{
            val call = it.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    networkResponseCallback.onResponseReceived(null, true)
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseText = response.body()?.string()
                    MyLog.e("Response for $url ($queryString), cached = $getDataFromCaching")
                    // Called on OkHttp's worker thread, not the UI thread, and with the flag true.
                    networkResponseCallback.onResponseReceived(responseText, true, response.code())
                }
            })
        }

    }

    private fun putRequest(context: Context,
                            url: String,
                            params: MutableMap<String, String>,
                            networkResponseCallback: NetworkResponseCallback,
                            showLoader: Boolean,
                            addToken: Boolean,
                            getDataFromCaching: Boolean
    ) {

        val queryString = OAuthUtil.getQueryString(url, params)
        if (getDataFromCaching) {
            val cachedData = DataBaseUtil.getResponse(queryString)

            if (!TextUtils.isEmpty(cachedData)) {
                (context as Activity).runOnUiThread(Runnable { networkResponseCallback.onResponseReceived(cachedData, false) })
            }
        }

        if (showLoader)
            Utility.showLoader(context as AppCompatActivity, "Loading...")

        val token = DataBaseUtil.getToken()
        if (token != null && addToken)
            params.put("session_token", token)

        val oauthHeader = OAuthUtil.getOAuthHeaderString(POST, url, params)
        val mediaType = MediaType.parse("application/x-www-form-urlencoded")
        val body = RequestBody.create(mediaType, getRequestBody(params))
        val request = Request.Builder()
            .url(url)
            .put(body)
            .addHeader("authorization", oauthHeader)
            .addHeader("User-Agent", getUserAgentString(context))
            .build()

        if(client==null) {
            val builder = OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            setSSLSocketFactory(builder)
            client = builder.build()
        }

        client?.let{
            val call = it.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    networkResponseCallback.onResponseReceived(null, true)
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseText = response.body()?.string()
                    MyLog.e("Response for $queryString, cached = $getDataFromCaching")
                    (context as Activity).runOnUiThread { networkResponseCallback.onResponseReceived(responseText, true, response.code()) }
                }
            })
        }
    }

    /**
     * Expects a JSON object whose errors array begins with a string; {"errors":["Bad token"]}
     * gives Bad token. Text that is not JSON, a missing key or an empty array throws
     * JSONException, and a first element that is not a string throws ClassCastException.
     */
    fun getErrorMessage(responseText: String): String {
        val json = JSONObject(responseText)
        val array = json.getJSONArray("errors")

        return (array[0] as String)
    }

    /**
     * Example: {a=1, b=c&d} gives "a=1&b=c%26d". Keys and values are form-encoded (UTF-8). An empty
     * or null map gives "".
     */
    private fun getRequestBody(params: Map<String, String>?): String {
        val buffer = StringBuilder("")

        if (params != null) {
            for ((key, value) in params) {
                buffer.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&")
            }
            // Drop the trailing separator
            if (buffer.isNotEmpty())
                buffer.deleteCharAt(buffer.length - 1)
        }
        return buffer.toString()
    }

    fun loginToPSP(context: Context, params: MutableMap<String, String>, networkResponseCallback: NetworkResponseCallback, isDynamicChange: Boolean) {
        // No session token is sent, and this 6-argument overload leaves caching off.
        postRequest(context, LOGIN_PSP, params, networkResponseCallback, isDynamicChange, false)
    }

    fun logoutToPsp(context: Context,
                    params: MutableMap<String, String>,
                    networkResponseCallback: NetworkResponseCallback,
                    isDynamicChange: Boolean = false) {
        // Uses the same URL as loginToPSP, but here the stored token is added.
        postRequest(context, LOGOUT_PSP, params, networkResponseCallback, isDynamicChange, true, false)
    }


    fun updatePspProfile(context: Context, params: MutableMap<String, String>, networkResponseCallback: NetworkResponseCallback, isDynamicChange: Boolean) {
        // POSTs to the same URL that fetchParentStudentProfileData reads with GET.
        postRequest(context, STUDENT_PARENT_PROFILE_PSP, params, networkResponseCallback, isDynamicChange, true, false)
    }

    fun changePasswordPSP(context: Context,
                          params: MutableMap<String, String>,
                          networkResponseCallback: NetworkResponseCallback,
                          isDynamicChange: Boolean = false) {
        postRequest(context, STUDENT_PARENT_CHANGE_PASSWORD, params, networkResponseCallback, isDynamicChange, true, false)
    }

    fun fetchStudentListingPSP(context: Context, params: MutableMap<String, String>, networkResponseCallback: NetworkResponseCallback, isDynamicChange: Boolean) {
        // Sent as a GET, with the params and the token in the query.
        getRequest(context, STUDENT_LISTING_PSP, params, networkResponseCallback, isDynamicChange, true)
    }

    fun fetchStudentSurveyQuestionsPSP(context: Context, params: MutableMap<String, String>, networkResponseCallback: NetworkResponseCallback, isDynamicChange: Boolean) {
        // This and submitStudentSurveyResponsePSP send the same POST to the same URL. Only the
        // params each caller passes tell them apart.
        postRequest(context, STUDENT_SURVEY_QUESTIONS_PSP, params, networkResponseCallback, isDynamicChange, true)
    }

    fun submitStudentSurveyResponsePSP(context: Context, params: MutableMap<String, String>, networkResponseCallback: NetworkResponseCallback, isDynamicChange: Boolean) {
        postRequest(context, STUDENT_SURVEY_QUESTIONS_PSP, params, networkResponseCallback, isDynamicChange, true)
    }

    fun fetchParentStudentProfileData(context: Context, params: MutableMap<String, String>, networkResponseCallback: NetworkResponseCallback, isDynamicChange: Boolean) {
        getRequest(context, STUDENT_PARENT_PROFILE_PSP, params, networkResponseCallback, isDynamicChange, true)
    }

    fun fetchBehaviourListingPSP(context: Context, params: MutableMap<String, String>, networkResponseCallback: NetworkResponseCallback, isDynamicChange: Boolean) {
        getRequest(context, BEHAVIOUR_LISTING_PSP, params, networkResponseCallback, isDynamicChange, true)
    }

    private fun setSSLSocketFactory(client: OkHttpClient.Builder) {
        // Every check is handed to the platform's default X509 trust manager, so a server chain
        // must lead to a CA the device trusts.
        val trustManager = object : X509TrustManager {
            // Certificates are checked against the platform's trusted CAs
            private val platformTrustManager: X509TrustManager by lazy {
                // Built on the first check rather than when the builder is set up. init(null)
                // makes the factory use the system's default CA store, and first throws
                // NoSuchElementException if the factory offers no X509TrustManager.
                val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                factory.init(null as KeyStore?)
                factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
            }

            override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
                platformTrustManager.checkClientTrusted(chain, authType)
            }

            override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
                platformTrustManager.checkServerTrusted(chain, authType)
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> {
                return platformTrustManager.acceptedIssuers
            }
        }
        val trustManagers = arrayOf<TrustManager>(trustManager)

        try {
            /* getting keystore instance of the device*/
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // Loading with null creates an empty keystore. kmf is initialised from it, but only
            // trustManagers is passed to the SSLContext.
            keyStore.load(null, null)
            val sslContext = SSLContext.getInstance("TLS")
            val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
            val tmf = TrustManagerFactory.getInstance(tmfAlgorithm)
            tmf.init(keyStore)

            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            val keystorePassword = "keystore_pass".toCharArray()
            kmf.init(keyStore, keystorePassword)

            // Create an SSLContext that uses our TrustManager
            sslContext.init(null, trustManagers, SecureRandom())

            // The same trustManager is passed along with the socket factory so that OkHttp can
            // check chains with it. Host names are checked by the default HttpsURLConnection
            // verifier.
            client.sslSocketFactory(sslContext.socketFactory, trustManager)
                .hostnameVerifier(HostnameVerifier { hostname, session ->
                    HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                })
        } catch (e: KeyStoreException) {
            // On any of these exceptions the builder keeps OkHttp's default SSL settings, and the
            // shared client is still built from it.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: CertificateException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        } catch (e: UnrecoverableKeyException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun activateUser(params: Map<String, Any?>,
                     networkResponseCallback: NetworkResponseCallback,
                     showLoader: Boolean = false) {
        // Uses the application context. It is not an Activity, so this call works only while
        // showLoader stays false. Null values are left out and the others are sent as text.
        val textParams = params.filterValues { it != null }.mapValues { it.value.toString() }.toMutableMap()
        // The !! throws if Session has no instance or its application context is null. The stored
        // token is added to the text params.
        postRequest(Session.getInstance()?.applicationContext!!, ACTIVATE_ACCOUNT_API, textParams, networkResponseCallback, showLoader, true)
    }

    fun undoAssignBehaviour(params: Map<String, String>,
                            networkResponseCallback: NetworkResponseCallback) {
        // No token is added here. The params go into the query as given, and the same params are
        // signed for DELETE.
        val queryString = OAuthUtil.getQueryString(ASSIGN_BEHAVIOUR, params)
        val oauthHeader = OAuthUtil.getOAuthHeaderString(DEL, ASSIGN_BEHAVIOUR, params)

        // Sent with no body, though the content-type header is still set to JSON.
        val request = Request.Builder()
            .url(queryString)
            .delete(null)
            .addHeader("authorization", oauthHeader)
            .addHeader("content-type", "application/json")
            .addHeader("cache-control", "no-cache")
            .addHeader("User-Agent", getUserAgentString())
            .build()

        // As in assignBehaviour, a fresh client is built per call without the shared trust setup.
        val builder = OkHttpClient.Builder()
            .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .connectTimeout(CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .addInterceptor(getLoggingInterceptor())


        val client = builder.build()
        // No loader is shown or dismissed, and the reply reaches the callback on OkHttp's worker
        // thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                networkResponseCallback.onResponseReceived(null, true)
            }

            override fun onResponse(call: Call, response: Response) {
                val responseText = response.body()?.string()
                networkResponseCallback.onResponseReceived(responseText, true, response.code())
            }
        })
    }

    private fun getLoggingInterceptor(): Interceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        // URLs, headers and bodies carry the session token, so traffic is not logged
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        return loggingInterceptor
    }

    private fun getUserAgentString(): String {
        // Builds the same text as getUserAgentString(context), but takes the app name from
        // Session's application context, so no caller context is needed. The !! throws when
        // Session or its context is null.
        return Version.userAgent() + "; " + getApplicationName(Session.getInstance()?.applicationContext!!) + " Android " + "5.0" + "; " + Build.DEVICE
    }
}
