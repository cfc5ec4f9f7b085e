/*
 * Base fragment that calls each subclass's setFonts right after super.onViewCreated, so subclasses
 * style views that already exist.
 */
package com.bellatia.dashboard;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected abstract void setFonts();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFonts();
    }
}
