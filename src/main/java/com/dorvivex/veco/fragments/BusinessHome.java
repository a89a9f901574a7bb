/*
 * Inflates the home layout and fills the business-name and address views from the BusinessModel
 * found under the serialized "model" argument. The fragment must be created with arguments that
 * hold that key, because both the arguments and the model are used without null checks.
 */
package com.dorvivex.veco.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvivex.veco.R;
import com.dorvivex.veco.models.BusinessModel;

/**
 * The user's business home: it shows the business that it is given as its "model" argument.
 */
public class BusinessHome extends Fragment {

    /**
     * The FragmentManager needs this empty constructor to recreate the fragment, so data reaches
     * it only through its arguments.
     */
    public BusinessHome() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_home, container, false);
        BusinessModel model = (BusinessModel) getArguments().getSerializable("model");
        TextView businessName = view.findViewById(R.id.tvBusinessName);
        TextView address = view.findViewById(R.id.tvAddress);
        businessName.setText(model.businessName);
        address.setText(model.address);
        return view;
    }
}
