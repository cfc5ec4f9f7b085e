package com.bellatia.addreferral

import android.content.Context
import com.bellatia.dashboard.school.Behavior_

/**
 * Spinner of the referral categories, showing each description. Index 0 is the hint
 * (category_spinner_hint), shown in the hint colour; it carries the default referral id.
 */
class CategorySpinnerAdapter(context: Context, referrals: List<Behavior_>) :
        HintSpinnerAdapter<Behavior_>(context, referrals, { it?.description })
