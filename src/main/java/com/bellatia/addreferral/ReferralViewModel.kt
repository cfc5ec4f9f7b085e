package com.bellatia.addreferral

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bellatia.dashboard.students.BehaviorLog

/**
 * Scoped to ProfileActivity, so ProfileFragment, NegativeReferralFragment and ReferralFragment
 * share one instance: the profile posts the student's negative logs, the list sets the one picked.
 */
class ReferralViewModel : ViewModel() {

    val referralBehviourLiveData: MutableLiveData<List<BehaviorLog>> by lazy {
        MutableLiveData<List<BehaviorLog>>()
    }

    /**
     * The negative log picked in NegativeReferralFragment; null until one is picked.
     */
    val selectedReferral: MutableLiveData<BehaviorLog> by lazy {
        MutableLiveData<BehaviorLog>()
    }
}
