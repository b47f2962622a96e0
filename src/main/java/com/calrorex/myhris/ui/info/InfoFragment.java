/*
 * Inflates the static info layout and returns it; the fragment has no behaviour of its own.
 */
package com.calrorex.myhris.ui.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calrorex.myhris.R;

public class InfoFragment extends Fragment {

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_info, container, false);
        return root;
    }
}
