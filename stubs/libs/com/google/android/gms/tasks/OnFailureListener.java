// Stand-in for the Google Play services task listener (not served by any registry here).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
