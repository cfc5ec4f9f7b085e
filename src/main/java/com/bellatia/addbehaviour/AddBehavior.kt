package com.bellatia.addbehaviour

/**
 * JSON body of the assign-behaviour request; Gson writes each property under its own name and
 * leaves out the null ones. behaviors and students are comma-joined ids, type is always
 * "behaviors". A referral also fills incidentType, referralDate ("yyyy-MM-dd HH:mm:ss"), location
 * and relatedBehaviorLog, and sends the referral category id in behaviors.
 */
class AddBehavior {
    var behaviors: String? = null
    var comments: String? = null
    var group: String? = null
    var school: String? = null
    var students: String? = null
    var type: String? = null
    /**
     * This field and the three below stay null for a plain behaviour assignment, so Gson leaves
     * them out of the body.
     */
    var incidentType: String? = null
    var referralDate: String? = null
    var location: String? = null
    var relatedBehaviorLog: String? = null
}
