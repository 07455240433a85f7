/*
 * Hosts the bottom-navigation tabs in one container. Selecting the settings item shows the
 * settings fragment, and any other item shows the rewards fragment. The rewards tab is shown on
 * first launch. Each activity result is passed on to every fragment currently attached.
 */
package com.alrovik.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.alrovik.R;
import com.alrovik.fragment.RewardsFragment;
import com.alrovik.fragment.SettingsFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            showFragment(item.getItemId() == R.id.navSettings
                    ? SettingsFragment.getInstance() : RewardsFragment.getInstance());
            // Returning true lets the tapped item appear selected.
            return true;
        });
        // On recreation the fragment manager restores the previous fragment itself, so adding
        // rewards again would replace the restored tab.
        if (savedInstanceState == null) {
            showFragment(RewardsFragment.getInstance());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /** Hands each result on to the fragments, which start activities through this activity. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
