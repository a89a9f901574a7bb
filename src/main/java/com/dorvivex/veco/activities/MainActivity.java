package com.dorvivex.veco.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvivex.veco.fragments.BusinessRegistration;

/**
 * The launcher. It shows the business-registration form in android.R.id.content, the container that
 * the form's own fragment transactions use.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new BusinessRegistration())
                    .commit();
        }
    }
}
