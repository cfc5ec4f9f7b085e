/*
 * A LinearLayout holding first, last and full name input fields, with methods to fill them, read
 * them back, toggle visibility or enabled state, and show validation errors. The layout is
 * inflated only by the two-argument constructor used for XML. Every accessor looks up its
 * TextInputLayout by id on each call.
 */
package com.bellatia.customwidget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputLayout
import com.bellatia.R

class PspProfileFirstNameWidget : LinearLayout {

   constructor(context:Context):super(context)

    private var attrs: AttributeSet?=null
    private var mContext:Context ?= null

    constructor(context:Context,attrs: AttributeSet?):super(context,attrs){
        this.mContext = context
        this.attrs = attrs
        init()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    private fun init(){
        // The inflated fields are attached directly to this view, which is why the later
        // findViewById calls on this view can find them.
        val inflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.psp_profile_first_name_widget,this,true)
    }

    fun setFirstName(firstName:String?){
        // A null name becomes empty text, and the cursor is then moved to the end of whatever text
        // the field now holds.
        findViewById<TextInputLayout>(R.id.txt_input_layout_First_Name).editText?.setText(firstName ?: "")
        findViewById<TextInputLayout>(R.id.txt_input_layout_First_Name).editText?.setSelection(findViewById<TextInputLayout>(R.id.txt_input_layout_First_Name).editText?.text.toString().length)
    }

    fun setLastName(lastName:String?){
        findViewById<TextInputLayout>(R.id.txt_input_layout_Last_Name).editText?.setText(lastName ?: "")
        findViewById<TextInputLayout>(R.id.txt_input_layout_Last_Name).editText?.setSelection(findViewById<TextInputLayout>(R.id.txt_input_layout_Last_Name).editText?.text.toString().length)
    }

    fun setFullName(fullName:String){
        findViewById<TextInputLayout>(R.id.txt_input_layout_fulle_Name).editText?.setText(fullName)
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE, not a boolean. It acts on the
     * whole first-name container rather than a single field.
     */
    fun showHideFirstName(isVisible:Int){
        findViewById<LinearLayout>(R.id.firstNameContainer).visibility = isVisible
    }
    fun showHideFullNameField(isVisible: Int){
        findViewById<TextInputLayout>(R.id.txt_input_layout_fulle_Name).visibility = isVisible
    }

    fun enableDisableFullNameField(isEnable:Boolean){
        findViewById<TextInputLayout>(R.id.txt_input_layout_fulle_Name)?.isEnabled = isEnable
    }

    fun getFirstName():String{
       // If the layout has no EditText, the null text makes toString return the string "null", not
       // an empty string.
       return findViewById<TextInputLayout>(R.id.txt_input_layout_First_Name)?.editText?.text.toString()
    }

    fun getLastName():String{
       return findViewById<TextInputLayout>(R.id.txt_input_layout_Last_Name)?.editText?.text.toString()
    }

    fun showFirstNameValidationError(msg:String){
        // Assigning the message shows it on the TextInputLayout under the first-name field.
        findViewById<TextInputLayout>(R.id.txt_input_layout_First_Name)?.error = msg
    }

    fun showLastNameValidationError(msg:String){
        findViewById<TextInputLayout>(R.id.txt_input_layout_Last_Name)?.error = msg
    }
}
