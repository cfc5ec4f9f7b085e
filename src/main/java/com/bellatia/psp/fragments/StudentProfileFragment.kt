/*
 * Holds a student's id and name passed in through its arguments bundle and shows the profile
 * layout. newInstance packs the two values into the bundle, onCreate copies them into studentId
 * and studentName, and onCreateView inflates the profile content. The hosting activity is kept on
 * attach.
 */
package com.bellatia.psp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.bellatia.R
import com.bellatia.dashboard.BaseFragment

class StudentProfileFragment : BaseFragment() {
    override fun setFonts() {
    }

    var mActivityV2: AppCompatActivity? = null

    var studentId: String = ""
    var studentName: String = ""

    companion object {
        private const val studentIdParams = "studentId"
        private const val studentNameParams = "studentName"

        /**
         * Storing the values in arguments rather than fields lets them survive recreation, since
         * the fields are filled from the bundle in onCreate.
         */
        fun newInstance(studentId: String = "", studentName: String = "") = StudentProfileFragment().apply {
            arguments = Bundle().apply {
                putString(studentIdParams, studentId)
                putString(studentNameParams, studentName)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key falls back to an empty string, so both fields are never null.
            studentId = it.getString(studentIdParams) ?: ""
            studentName = it.getString(studentNameParams) ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.content_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any AppCompatActivity can host this fragment; other host types make the cast throw.
        mActivityV2 = context as AppCompatActivity
    }
}
