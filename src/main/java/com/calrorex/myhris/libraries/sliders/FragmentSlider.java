/*
 * A ViewPager page that shows a single image, loaded by Glide from a URL passed through
 * newInstance.
 */
package com.calrorex.myhris.libraries.sliders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.calrorex.myhris.R;

public class FragmentSlider extends Fragment {
    private static final String ARG_URL = "URL";

    /**
     * The URL is kept in the fragment arguments, which the system restores with the fragment, so
     * onCreateView can still read it after recreation.
     */
    public static FragmentSlider newInstance(String url) {
        FragmentSlider fragment = new FragmentSlider();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_slider, container, false);
        ImageView imageSlider = root.findViewById(R.id.imageSlider);
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(getArguments().getString(ARG_URL)).into(imageSlider);
        return root;
    }
}
