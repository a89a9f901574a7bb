/*
 * Turns the registration layout into one object whose final fields are the form's views. inflate
 * builds the view tree, and the private constructor looks up each view by its id once. The
 * fragment that holds the binding then reads and fills the form through these fields instead of
 * calling findViewById. The layout's root must be a ScrollView, because inflate casts it. A field
 * stays null when no view in the layout has its id, since findViewById returns null in that case.
 */
package com.dorvivex.veco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvivex.veco.R;

/**
 * View binding for layout/fragment_business_registration.xml, as view binding generates it: one field
 * for each view with an id.
 */
public final class FragmentBusinessRegistrationBinding {

    /**
     * Kept private so that getRoot is the only way to reach it. This is the view a fragment
     * returns from onCreateView.
     */
    private final ScrollView rootView;

    public final Button btnSubmit;

    public final CheckBox checkboxAccept;

    public final EditText etAddress;

    public final EditText etBusinessName;

    public final EditText etBusinessPhoneNumber;

    public final EditText etBusinessSize;

    public final EditText etDv;

    public final EditText etLatLong;

    public final EditText etLegalRepresentativeId;

    public final EditText etLegalRepresentativeName;

    public final EditText etManagerName;

    public final EditText etPhoneNumber;

    public final EditText etReferralCell;

    public final EditText etRuc;

    public final ImageView ivBusinessPhoto;

    public final ImageView ivBusinessPhotoCip;

    public final ImageView ivBusinessPhotoOperation;

    public final ImageView ivDigitalSignature;

    public final TextView termsAndCond;

    public final TextView tvBusinessPhoto;

    public final TextView tvBusinessPhotoCip;

    public final TextView tvBusinessPhotoOperation;

    public final TextView tvDigitalSignature;

    /**
     * Every lookup starts at the root, so only views inside this layout are found. Each lookup
     * runs once, here, and is never repeated.
     */
    private FragmentBusinessRegistrationBinding(ScrollView rootView) {
        this.rootView = rootView;
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        checkboxAccept = rootView.findViewById(R.id.checkboxAccept);
        etAddress = rootView.findViewById(R.id.etAddress);
        etBusinessName = rootView.findViewById(R.id.etBusinessName);
        etBusinessPhoneNumber = rootView.findViewById(R.id.etBusinessPhoneNumber);
        etBusinessSize = rootView.findViewById(R.id.etBusinessSize);
        etDv = rootView.findViewById(R.id.etDv);
        etLatLong = rootView.findViewById(R.id.etLatLong);
        etLegalRepresentativeId = rootView.findViewById(R.id.etLegalRepresentativeId);
        etLegalRepresentativeName = rootView.findViewById(R.id.etLegalRepresentativeName);
        etManagerName = rootView.findViewById(R.id.etManagerName);
        etPhoneNumber = rootView.findViewById(R.id.etPhoneNumber);
        etReferralCell = rootView.findViewById(R.id.etReferralCell);
        etRuc = rootView.findViewById(R.id.etRuc);
        ivBusinessPhoto = rootView.findViewById(R.id.ivBusinessPhoto);
        ivBusinessPhotoCip = rootView.findViewById(R.id.ivBusinessPhotoCip);
        ivBusinessPhotoOperation = rootView.findViewById(R.id.ivBusinessPhotoOperation);
        ivDigitalSignature = rootView.findViewById(R.id.ivDigitalSignature);
        termsAndCond = rootView.findViewById(R.id.termsAndCond);
        tvBusinessPhoto = rootView.findViewById(R.id.tvBusinessPhoto);
        tvBusinessPhotoCip = rootView.findViewById(R.id.tvBusinessPhotoCip);
        tvBusinessPhotoOperation = rootView.findViewById(R.id.tvBusinessPhotoOperation);
        tvDigitalSignature = rootView.findViewById(R.id.tvDigitalSignature);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentBusinessRegistrationBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                              boolean attachToParent) {
        // The layout is always inflated with attachToParent false. With true, inflate returns the
        // parent instead of the layout root, and the ScrollView cast below would then see the
        // wrong view.
        View root = inflater.inflate(R.layout.fragment_business_registration, parent, false);
        // The view is attached by hand instead, so the returned view stays the layout root. In
        // this case parent must not be null, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        // Throws ClassCastException if the layout's root view is not a ScrollView.
        return new FragmentBusinessRegistrationBinding((ScrollView) root);
    }
}
