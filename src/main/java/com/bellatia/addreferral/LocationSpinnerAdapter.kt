package com.bellatia.addreferral

import android.content.Context

/**
 * Spinner of the school's referral locations. Index 0 is the hint string (location_spinner_hint),
 * shown in the hint colour; ReferralFragment rejects it on submit.
 */
class LocationSpinnerAdapter(context: Context, locations: List<String>) :
        HintSpinnerAdapter<String>(context, locations, { it })
