/*
 * Base fragment that adds a class-based startActivity shortcut and a short toast helper.
 */
package com.bravetra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public abstract class XsBaseFragment extends Fragment {
    @Override
    public Context getContext() {
        return super.getContext();
    }

    public void startActivity(Class<? extends Activity> target) {
        startActivity(new Intent(getContext(), target));
    }

    public void showToast(CharSequence message) {
        // Uses the application context and needs the fragment attached, because getActivity() must
        // be non-null.
        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
