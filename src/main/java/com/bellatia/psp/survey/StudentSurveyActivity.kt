/*
 * Shows a full-screen student survey: it asks StudentSurveyViewModel for the questions, lists them
 * in a RecyclerView, collects one answer per question and submits them. onCreate wires the
 * buttons, schedules a reminder notification, attaches the LiveData observers and only then starts
 * the fetch. The questions observer drives the spinner and fills the list. Each value posted to
 * surveyResponse is stored by question id in surveyResponseTemp, which is shared with onClick.
 * Submit stays disabled until the number of stored answers equals the number of questions; a
 * successful submit reply cancels the reminder and closes the screen.
 */
package com.bellatia.psp.survey

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellatia.R
import com.bellatia.dashboard.BaseActivity
import com.bellatia.network.TaskState
import com.bellatia.psp.responses.Question
import com.bellatia.psp.responses.StudentSurveyResponse
import com.bellatia.psp.responses.StudentSurveySubmitResponse
import com.bellatia.util.BaseDialogListener
import com.bellatia.util.DialogUtils
import com.bellatia.util.FontUtil
import com.bellatia.util.Utility
import org.json.JSONArray
import org.json.JSONObject
import java.util.SortedMap

class StudentSurveyActivity : BaseActivity(), View.OnClickListener {
    /**
     * Null until a question list arrives; its size is the answer count needed to enable Submit.
     */
    var questions: List<Question>? = null
    val studentSurveyViewModel: StudentSurveyViewModel by lazy {
        ViewModelProviders.of(this).get(StudentSurveyViewModel::class.java)
    }
    var spinnerAnimation: AnimationDrawable? = null

    /**
     * Rebuilt from scratch on each Submit click, so pressing Submit again does not duplicate
     * entries.
     */
    var surveyResponse: JSONArray = JSONArray()
    /**
     * Holds one JSON answer per question id, and iteration runs in ascending id order, not in the
     * order answers were given.
     */
    var surveyResponseTemp: SortedMap<Int, JSONObject>? = sortedMapOf()

    var notificationPublisher: NotificationPublisher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_student_survey)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )


        findViewById<Button>(R.id.buttonSubmit).setOnClickListener(this)
        findViewById<Button>(R.id.buttonLatter).setOnClickListener(this)

        // Stays off until every question has an answer; the answer observer below switches it on.
        findViewById<Button>(R.id.buttonSubmit).isEnabled = false
        setFonts()

        val imageView = findViewById<AppCompatImageView>(R.id.img_progress)
        // The cast expects the image's background to be an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        spinnerAnimation = imageView.background as AnimationDrawable

        // The daily reminder to submit the survey; a submitted survey cancels it.
        notificationPublisher = NotificationPublisher().also { it.scheduleNotification(this) }

        obseverLiveData()

        getSurveyQuestions()

    }

    /**
     * To get Student Survey Question
     */
    private fun getSurveyQuestions() {
        studentSurveyViewModel?.fetchStudentSurveyQuestions()
    }


    /**
     * Observe Live Data
     */
    private fun obseverLiveData() {
        studentSurveyViewModel.fetchStudentSurveyQuestions.observe(this, Observer {

            when (it?.taskState) {
                TaskState.LOADING -> {
                    showLoadingProgress()
                }
                TaskState.LOADED -> {
                    stopLoadingProgress()
                    if (it?.response != null) {
                        // The raw text is parsed first only to read the "error" flag; optBoolean
                        // gives false when the flag is absent, and text that is not JSON throws
                        // JSONException.
                        val errorObject = JSONObject(it?.response as String)
                        if (errorObject.optBoolean("error")) {
                            DialogUtils.showDialog(
                                this,
                                "Error!",
                                JSONObject(it.response).optString("message")
                            )
                        } else {
                            val studentSurveyResponse: StudentSurveyResponse? = Gson().fromJson(
                                it.response,
                                object : TypeToken<StudentSurveyResponse?>() {}.type
                            )

                            // The adapter is skipped only when the reply holds a non-null but
                            // empty question list; in every other case questions is assigned, and
                            // the let guards against a null list.
                            if (!(studentSurveyResponse != null && studentSurveyResponse.data != null && studentSurveyResponse.data?.data != null && studentSurveyResponse?.data?.data?.size == 0)) {

                                questions = studentSurveyResponse?.data?.data

                                questions?.let { it1 -> setAdapter(it1) }

                            }
                        }
                    }
                }
                TaskState.FAILED -> {
                    stopLoadingProgress()
                    // A failed request shows the same closing popup as an expired session; a null
                    // msg throws at the !! operator.
                    showSessionExpirePopop(it?.msg!!)
                }
                TaskState.SESSION_EXPIRED -> {
                    stopLoadingProgress()
                    showSessionExpirePopop(it?.msg!!)
                }
            }
        })

        /**
         * StudentSurveySubmitResponse
         */
        studentSurveyViewModel.submitStudentSurveyResponse.observe(this, Observer {
            when (it?.taskState) {

                TaskState.LOADING -> {
                    Utility.showLoader(
                        this@StudentSurveyActivity,
                        "Please wait while submitting your feedback"
                    )
                }
                TaskState.LOADED -> {
                    Utility.dismissLoader()
                    // The submit reply goes through the same error-flag check before it is parsed
                    // as StudentSurveySubmitResponse.
                    val errorObject = JSONObject(it?.response as String)
                    if (errorObject.optBoolean("error")) {
                        DialogUtils.showDialog(
                            this,
                            "Error!",
                            JSONObject(it?.response).optString("message")
                        )
                    } else {
                        val submitResponse: StudentSurveySubmitResponse? = Gson().fromJson(
                            (it?.response)?.toString(),
                            object : TypeToken<StudentSurveySubmitResponse?>() {}.type
                        )
                        // The reminder is cancelled only after a reply without the error flag, so
                        // a failed submit keeps it scheduled.
                        notificationPublisher?.cancelAlarmService(this)
                        finish()
                        // The toast uses the application context, so it still shows while this
                        // activity is finishing.
                        Toast.makeText(applicationContext, submitResponse?.message, Toast.LENGTH_LONG).show()

                    }
                }
                TaskState.FAILED -> {
                    Utility.dismissLoader()
                    showSessionExpirePopop(it?.msg!!)
                }
                TaskState.SESSION_EXPIRED -> {
                    Utility.dismissLoader()
                    showSessionExpirePopop(it?.msg!!)
                }
            }
        })

        /**
         * set user selection
         */
        studentSurveyViewModel.surveyResponse.observe(this, Observer {
            val surveyResponseObject = JSONObject()

            // Both branches leave exactly one entry for the id, so answering a question again
            // replaces its answer without changing the map size.
            if (surveyResponseTemp!!.containsKey(it.id)) {

                // Replace the earlier answer for this question
                surveyResponseTemp?.remove(it.id)

                // The id goes into the JSON as a string even though the map key is an Int.
                surveyResponseObject.put("id", it.id.toString())
                surveyResponseObject.put("response", it.response)

                surveyResponseTemp?.put(it.id, surveyResponseObject)
            } else {

                surveyResponseObject.put("id", it.id.toString())
                surveyResponseObject.put("response", it.response)

                surveyResponseTemp?.put(it.id, surveyResponseObject)
            }

            // Example: with 5 questions, answers for ids 3, 1 and 3 give a map size of 2, so the
            // button stays off; once all five ids are answered the size is 5 and it turns on.
            findViewById<Button>(R.id.buttonSubmit).isEnabled =
                surveyResponseTemp?.size == questions?.size
        })
    }


    override fun setFonts() {
        FontUtil.setFontTungstenMedium(
            findViewById<TextView>(R.id.surveyTitleTextView),
            FontUtil.getLargeTextSize()
        )
        FontUtil.setFontTungstenMedium(
            findViewById<TextView>(R.id.surveyQuestionInfoTextView),
            FontUtil.getMediumTextSize()
        )
        FontUtil.setFontTungstenMedium(
            findViewById<Button>(R.id.buttonSubmit),
            FontUtil.getMediumTextSize()
        )
        FontUtil.setFontTungstenMedium(
            findViewById<Button>(R.id.buttonLatter),
            FontUtil.getMediumTextSize()
        )
    }

    override fun onClick(v: View?) {
        // Submit
        if (v?.id == R.id.buttonSubmit) {
            // Collect the answers in question order into the request array
            surveyResponse = JSONArray()
            // Only the values are used; answers given for ids 7, 2 and 5 are sent in the order 2,
            // 5, 7.
            surveyResponseTemp?.forEach { (key, value) ->
                surveyResponse.put(value)
            }
            surveyResponse?.let { studentSurveyViewModel?.submitStudentSurveyPSP(it) }
        } else if (v?.id == R.id.buttonLatter) {
            // Later closes the screen without submitting, and the reminder scheduled in onCreate
            // stays active.
            finish()
        }
    }


    /**
     * Sets up the survey question list
     */
    private fun setAdapter(studentSurveyDataList: List<Question>) {

        // A new layout manager and adapter are set each time questions load.
        findViewById<RecyclerView>(R.id.studentSurveyRecyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.studentSurveyRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.studentSurveyRecyclerView).adapter = StudentSurveyAdapter(
            this, studentSurveyDataList
        )
    }


    /**
     * Method to display session expired pop up
     */
    fun showSessionExpirePopop(message: String) {
        // The isFinishing check stops a dialog from opening on a closing activity; pressing the
        // positive button closes the screen.
        if (!isFinishing)
            DialogUtils.showDialog(
                this,
                getString(R.string.kickboard_pop_title),
                message,
                object : BaseDialogListener {
                    override fun onPositiveButtonPressed(value: Any?) {
                        finish()
                    }

                    override fun onNegativeButtonPressed() {
                    }
                }, false
            )
    }

    /**
     * Method to show loading spinner
     */
    private fun showLoadingProgress() {
        // runOnUiThread runs the block at once when the caller is already on the UI thread.
        runOnUiThread {
            if (!isFinishing) {
                spinnerAnimation!!.start()
                findViewById<AppCompatImageView>(R.id.img_progress).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Method to stop loading spinner
     */
    private fun stopLoadingProgress() {
        runOnUiThread {
            if (!isFinishing) {
                // The spinner is hidden after 100 ms, and isFinishing is checked again because the
                // activity may start finishing during that delay.
                Handler().postDelayed({
                    if (!isFinishing) {
                        spinnerAnimation!!.stop()
                        findViewById<AppCompatImageView>(R.id.img_progress).visibility = View.GONE
                    }
                }, 100)
            }
        }
    }

    // Disabling on back press
    override fun onBackPressed() {
    }

    /**
     * Maps each answer level to an integer: DEFAULT is 0, and the four agreement levels run from 1
     * for strongly disagree to 4 for strongly agree.
     */
    enum class StudentSurveyScale(val value:Int) {

        DEFAULT(0),

        STRONGLY_DISAGREE(1),
        DISAGREE(2),
        AGREE(3),
        STRONGLY_AGREE(4)
    }



}
