/*
 * Plain RecyclerView view holder that only wraps the item view.
 */
package com.bellatia.util

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(itemView : View): RecyclerView.ViewHolder(itemView) {

}
