/*
 * Hosts a bottom navigation bar that swaps one of three fragments into homeFragmentContainer. A
 * HomeFragment is shown first on a fresh start.
 */
package com.calrorex.myhris;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calrorex.myhris.ui.home.HomeFragment;
import com.calrorex.myhris.ui.info.InfoFragment;
import com.calrorex.myhris.ui.logout.LogoutFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        BottomNavigationView navView = findViewById(R.id.navView);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each selection builds a new fragment. Any item other than Info or Logout, Home
                // included, loads HomeFragment.
                if (item.getItemId() == R.id.navigationInfo) loadFragment(new InfoFragment());
                else if (item.getItemId() == R.id.navigationLogout) loadFragment(new LogoutFragment());
                else loadFragment(new HomeFragment());
                // Returning true marks the tapped item as selected.
                return true;
            }
        });

        // Only on a fresh start. On recreation the FragmentManager restores the fragment that was
        // shown before.
        if (savedInstanceState == null) loadFragment(new HomeFragment());
    }

    private void loadFragment(Fragment fragment) {
        // replace removes whatever fragment is in the container. Nothing is added to the back
        // stack, so Back leaves the activity rather than stepping back through the tabs.
        getSupportFragmentManager().beginTransaction().replace(R.id.homeFragmentContainer, fragment).commit();
    }
}
