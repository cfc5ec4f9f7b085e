@file:JvmName("ProfileActivityKt")

package com.bellatia.profile

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int){
    // Back-stack entries are named by the fragment class. Two instances of one class share a name.
    supportFragmentManager.inTransaction{add(frameId,fragment).addToBackStack(fragment::class.java.simpleName)}
}

/**
 * Replace removes the current fragment from the container, and the back stack can restore it.
 */
fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int){
    supportFragmentManager.inTransaction {replace(frameId,fragment).addToBackStack(fragment::class.java.simpleName)}
}

/**
 * The transaction commits at once and must be called before state is saved, or commit throws.
 */
inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction){
    beginTransaction().func().commit()
}
