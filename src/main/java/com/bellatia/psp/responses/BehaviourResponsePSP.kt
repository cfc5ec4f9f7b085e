/*
 * Gson reads a JSON reply into an error flag, a message and a nested Data object. Data holds
 * paging fields and two activity flags beside a second "data" object. That object carries a list
 * of BehaviorData and one MeritData. Every field is nullable with a null default, so a key missing
 * from the JSON leaves null instead of failing.
 */
package com.bellatia.psp.responses

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class BehaviourResponsePSP {
    @SerializedName("error")
    @Expose
    var error: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    inner class Data {
        @SerializedName("currentPage")
        @Expose
        var currentPage: String? = null

        @SerializedName("totalPages")
        @Expose
        var totalPages: Int? = null

        @SerializedName("isDollarActive")
        @Expose
        var isDollarActive: Boolean? = null

        @SerializedName("isMeritActive")
        @Expose
        var isMeritActive: Boolean? = null

        /**
         * The JSON key "data" appears again at this level and maps to dataBehaviour.
         */
        @SerializedName("data")
        @Expose
        var dataBehaviour: DataBehaviour? = null
    }


    inner class DataBehaviour {
        @SerializedName("behaviorData")
        @Expose
        var behaviorData: List<BehaviorData>? = null

        @SerializedName("meritData")
        @Expose
        var meritData: MeritData? = null

    }

    /**
     * Every merit value, including the balance and the totals for each period, is kept as a
     * nullable String.
     */
    inner class MeritData {
        @SerializedName("culturalBalance")
        @Expose
        var culturalBalance: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("today")
        @Expose
        var today: String? = null

        @SerializedName("week")
        @Expose
        var week: String? = null

        @SerializedName("year")
        @Expose
        var year: String? = null
    }
}
