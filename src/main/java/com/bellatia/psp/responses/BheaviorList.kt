package com.bellatia.psp.responses

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One logged behaviour of a day in the parent/student behaviour list. assignedOn is
 * "yyyy-MM-dd HH:mm:ss", color "#RRGGBB" and behaviorPoints the text shown, e.g. "+1".
 */
@Keep
class BheaviorList {
    /**
     * Gson leaves any field the response omits at null, so every reader must cope with a null
     * assignedOn, color or behaviorPoints.
     */
    @SerializedName("assignedOn")
    @Expose
    var assignedOn: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("staffName")
    @Expose
    var staffName: String? = null

    @SerializedName("comments")
    @Expose
    var comments: String? = null

    @SerializedName("behaviorPoints")
    @Expose
    var behaviorPoints: String? = null

    @SerializedName("color")
    @Expose
    var color: String? = null
}
