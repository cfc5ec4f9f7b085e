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
        private var studentIdParams: String? = null
        private var studentNameParams: String? = null

        fun newInstance(studentId: String = "", studentName: String = "") = StudentListFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            studentId = it.getString(studentIdParams).toString()
            studentName = it.getString(studentNameParams).toString()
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
        mActivityV2 = context as AppCompatActivity
    }
}
