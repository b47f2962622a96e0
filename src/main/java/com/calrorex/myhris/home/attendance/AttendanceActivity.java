/*
 * Shows the attendance pages as swipeable tabs, and opens the home screen when the title is
 * tapped.
 */
package com.calrorex.myhris.home.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.calrorex.myhris.HomeActivity;
import com.calrorex.myhris.R;
import com.calrorex.myhris.home.attendance.ui.main.SectionsPagerAdapter;
import com.google.android.material.tabs.TabLayout;

public class AttendanceActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        // TabLayout builds one tab per adapter page and takes each tab's label from the adapter's
        // page titles.
        tabs.setupWithViewPager(viewPager);

        TextView textTitle = findViewById(R.id.homeAttendanceTitle);
        textTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new HomeActivity is started on each tap, and this activity is not finished, so
                // it stays on the back stack.
                Intent homeActivity = new Intent(AttendanceActivity.this, HomeActivity.class);
                startActivity(homeActivity);
            }
        });
    }
}
