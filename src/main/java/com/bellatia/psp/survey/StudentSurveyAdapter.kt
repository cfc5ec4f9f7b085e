/*
 * Binds each survey question to a row with a four-step disagree-to-agree radio group, numbered
 * from 1. The chosen scale value is stored on the Question itself in selectedOptionId, so a
 * recycled row rebuilds its checked state from that field on every bind. When the user picks a
 * button, the row listener writes the scale into the question and then calls setSurveyState.
 * setSurveyState posts a Response to the hosting activity's view model. The activity passed in
 * must be a StudentSurveyActivity, because setSurveyState casts it.
 */
package com.bellatia.psp.survey

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bellatia.R
import com.bellatia.psp.responses.Question
import com.bellatia.psp.responses.Response
import com.bellatia.util.FontUtil

class StudentSurveyAdapter(val activity: Activity,  private val studentSurveyQuestions: List<Question>
) : RecyclerView.Adapter<StudentSurveyAdapter.SurveyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurveyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_student_survey_item, parent, false)
        return SurveyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return studentSurveyQuestions.size
    }

    class SurveyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val questionNumberTextView: TextView = itemView.findViewById(R.id.questionNumberTextView)
        val questionTextView: TextView = itemView.findViewById(R.id.questionTextView)
        val surveyRadioGroup: RadioGroup = itemView.findViewById(R.id.surveyRadioGroup)
        val rb_strongly_disagree: RadioButton = itemView.findViewById(R.id.rb_strongly_disagree)
        val rb_disagree: RadioButton = itemView.findViewById(R.id.rb_disagree)
        val rb_agree: RadioButton = itemView.findViewById(R.id.rb_agree)
        val rb_strongly_agree: RadioButton = itemView.findViewById(R.id.rb_strongly_agree)
        val stronglyAgreeTextView: TextView = itemView.findViewById(R.id.stronglyAgreeTextView)
        val stronglyDisagreeTextView: TextView = itemView.findViewById(R.id.stronglyDisagreeTextView)
    }
    override fun onBindViewHolder(holder: SurveyViewHolder, position: Int) {
        val question = studentSurveyQuestions[position]
        // Numbers are derived from the adapter position, so position 0 shows "1." and position 4
        // shows "5.".
        holder.questionNumberTextView.text = String.format("%d.", position + 1)
        holder.questionTextView.text = question.question
        // The question number and text use the medium size, while the two scale end labels below
        // use the small size.
        FontUtil.setFontTungstenMedium(holder.questionNumberTextView,FontUtil.getMediumTextSize())
        FontUtil.setFontTungstenMedium(holder.questionTextView,FontUtil.getMediumTextSize())

        FontUtil.setFontTungstenMedium(holder.stronglyAgreeTextView, FontUtil.getSmallTextSize())
        FontUtil.setFontTungstenMedium(holder.stronglyDisagreeTextView, FontUtil.getSmallTextSize())

        if (studentSurveyQuestions[0] != null) {
            setFocus(holder)
        }
        // The listener is removed before the stored answer is restored. Otherwise the programmatic
        // isChecked changes, applied to a recycled holder, would fire the previous question's
        // listener and overwrite its answer.
        holder.surveyRadioGroup.setOnCheckedChangeListener(null)

        // Any stored value that matches none of the four scale values, such as an unanswered
        // question, clears the group. This stops a recycled row from showing another question's
        // choice.
        val storedScale = question.selectedOptionId
        when (storedScale) {
            StudentSurveyActivity.StudentSurveyScale.STRONGLY_DISAGREE.value ->
                holder.rb_strongly_disagree.isChecked = true
            StudentSurveyActivity.StudentSurveyScale.DISAGREE.value ->
                holder.rb_disagree.isChecked = true
            StudentSurveyActivity.StudentSurveyScale.AGREE.value ->
                holder.rb_agree.isChecked = true
            StudentSurveyActivity.StudentSurveyScale.STRONGLY_AGREE.value ->
                holder.rb_strongly_agree.isChecked = true
            else -> holder.surveyRadioGroup.clearCheck()
        }

        holder.surveyRadioGroup.setOnCheckedChangeListener(null)
        holder.surveyRadioGroup.setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            // The listener captures this bind's question and holder. If checkedId matches none of
            // the four buttons, selectedOptionId keeps its old value, but setSurveyState is still
            // called with it.
            override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
                // Store the selected scale for this question when a radio button is selected
                if (checkedId == holder.rb_strongly_disagree.id) {
                    question.selectedOptionId = StudentSurveyActivity.StudentSurveyScale.STRONGLY_DISAGREE.value
                } else if (checkedId == holder.rb_disagree.id) {
                    question.selectedOptionId = StudentSurveyActivity.StudentSurveyScale.DISAGREE.value
                } else if (checkedId == holder.rb_agree.id) {
                    question.selectedOptionId =StudentSurveyActivity.StudentSurveyScale.AGREE.value
                } else if (checkedId == holder.rb_strongly_agree.id) {
                    question.selectedOptionId = StudentSurveyActivity.StudentSurveyScale.STRONGLY_AGREE.value
                }
                // A Response is posted on every check change, so the view model receives each
                // answer as soon as it is chosen.
                setSurveyState(question.id, question.selectedOptionId)

            }
        })

    }

    private fun setFocus(holder: SurveyViewHolder) {
        holder.questionNumberTextView.isFocusable = true
    }

    /**
     * Wraps the question id and the scale value as a string, for example responseId 3 becomes "3".
     * postValue can run off the main thread, and rapid successive posts may reach observers only
     * as the latest value.
     */
    fun setSurveyState(questionId: Int, responseId: Int) {
        val response = Response(questionId, responseId.toString())

        (activity as StudentSurveyActivity).studentSurveyViewModel.surveyResponse.postValue(response)
    }

}
