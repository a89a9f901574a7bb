package com.dorvivex.veco.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvivex.veco.R;

/**
 * The terms and conditions, over the form, filled in with the five values of the form that it is
 * given as arguments.
 */
public class TermsFragment extends Fragment {

    public TermsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms, container, false);
        Bundle arguments = getArguments();
        TextView terms = view.findViewById(R.id.tvTerms);
        terms.setText(getString(R.string.terms_and_conditions,
                arguments.getString("business_name"),
                arguments.getString("legal_id"),
                arguments.getString("legal_name"),
                arguments.getString("ruc"),
                arguments.getString("dv")));
        return view;
    }
}
