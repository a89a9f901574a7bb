/*
 * Drives a business sign-up form. It reads every phoneNumber under the Firebase Realtime Database
 * "Business" node to reject duplicates, collects up to four images from the camera, the gallery or
 * a signature pad, and takes a location from MapActivity. On submit, validateFields gates
 * applyForRegistration, which writes a BusinessModel under a pushed key and then uploads the
 * images to Firebase Storage under "veco_app", saving each download URL back into that record. The
 * chain ends in updateUserData, which updates the user's "Users" entry and hands off to
 * navigateToBusinessHome. The shared state is latestSelection, which routes picker and camera
 * results to one of four Uri fields, and key, which every upload step writes to.
 */
package com.dorvivex.veco.fragments;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorvivex.veco.R;
import com.dorvivex.veco.activities.MapActivity;
import com.dorvivex.veco.databinding.FragmentBusinessRegistrationBinding;
import com.dorvivex.veco.models.BusinessModel;
import com.dorvivex.veco.pref.SharedPrefHandle;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.williamww.silkysignature.views.SignaturePad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the form through view binding: binding is set in onCreateView, and every listener and
 * callback below reads and writes the form only through it.
 */
public class BusinessRegistration extends Fragment {

    /**
     * Holds the record built in applyForRegistration and written to Business/key;
     * navigateToBusinessHome keeps its own local result instead of reusing this field.
     */
    BusinessModel model;

    /*camera code*/
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Request codes tell onActivityResult and onRequestPermissionsResult apart: camera capture,
     * the camera permission request and the gallery pick, while the map screen uses the literal
     * 1133.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    private final int PICK_IMAGE_GALLERY = 2;

    private FragmentBusinessRegistrationBinding binding;

    /**
     * Set by each picture or signature button before its chooser opens; onActivityResult compares
     * it against "Business", "Operation", "CIP" and "Sign" to decide which Uri and preview receive
     * the result. The empty starting value matches none of them, so a result arriving before any
     * button press changes no slot.
     */
    private String latestSelection = "";
    /**
     * One Uri per image slot. validateFields requires the business, operation and signature
     * images, while the CIP image is optional, and when it is null the upload chain skips its
     * step.
     */
    private Uri selectedBusinessImage;
    private Uri selectedOperationPhotoImage;
    private Uri selectedCIPImage;
    private Uri selectedSignatureImage;
    /**
     * Phone numbers already registered under Business, filled once by getNumberList. Until that
     * read completes the list is empty, so neither the text watcher nor validateFields flags a
     * duplicate during that time.
     */
    private List<String> numberList;

    /**
     * Created by showLoadingDialog and closed by hideWaitingDialog, which relies on it having been
     * created first.
     */
    AlertDialog waitingDialog;

    private SharedPrefHandle sharedPrefHandle;
    /**
     * Folder reference under which each upload gets a file named from the current time in
     * milliseconds plus the file's extension.
     */
    private StorageReference mStorageRef;
    /**
     * The most recent upload; each uploadXImage wrapper checks it and refuses to start a new
     * upload while this one is still in progress.
     */
    private StorageTask<UploadTask.TaskSnapshot> mUploadTask;

    public BusinessRegistration() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBusinessRegistrationBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Order matters here: numberList must exist before getNumberList's callback adds to it and
     * before the phone-number watcher set up in listeners reads it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStorageRef = FirebaseStorage.getInstance().getReference("veco_app");
        sharedPrefHandle = new SharedPrefHandle(getContext());
        numberList = new ArrayList<>();
        getNumberList();
        listeners();
    }

    /**
     * Push key of the record written by applyForRegistration; every upload step reads it to
     * address Business/key, so it must be set before the chain starts.
     */
    String key;

    /**
     * Reads the whole Business node once, not as a live listener, so numbers registered after this
     * read are not seen. A cancelled read is ignored and leaves the list empty.
     */
    private void getNumberList(){
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        DatabaseReference ref = databaseReference.child("Business");

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {



                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    String phoneNum = ds.child("phoneNumber").getValue(String.class);

                    // Children without a phoneNumber give null and are skipped, so contains()
                    // below only ever compares real numbers.
                    if (phoneNum != null )
                    numberList.add(phoneNum);

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    /**
     * Wires each control. Submit goes through validateFields, the location field opens MapActivity
     * with request code 1133, the three photo fields set latestSelection and open the chooser, and
     * the signature field opens the drawing dialog.
     */
    private void listeners() {
        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateFields()) {
                    applyForRegistration();
                } else {
                    Toast.makeText(getContext(), "Please fill all the Fields", Toast.LENGTH_LONG).show();
                }
            }
        });

        binding.etLatLong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MapActivity.class);
                // The chosen address and coordinates come back in onActivityResult under request
                // code 1133.
                startActivityForResult(intent, 1133);
            }
        });

        binding.tvBusinessPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                latestSelection = "Business";
                selectImage();
            }
        });

        binding.tvBusinessPhotoOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                latestSelection = "Operation";
                selectImage();
            }
        });

        binding.tvBusinessPhotoCip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                latestSelection = "CIP";
                selectImage();
            }
        });

        binding.tvDigitalSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                latestSelection     = "Sign";
                showSignatureDialog();
            }
        });

        binding.termsAndCond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToTermsAndConditions();
            }
        });

        binding.etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs after every edit and compares the trimmed text, so the toast reappears on each
            // keystroke while the text matches a stored number. It only warns; validateFields is
            // what blocks submission.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (numberList.contains(binding.etPhoneNumber.getText().toString().trim())){
                    Toast.makeText(getContext(), "Phone Number Already Exist", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Opens a non-cancelable dialog around a SignaturePad, so only the close button or a save
     * dismisses it. Clear and Save stay disabled until the pad reports a finished stroke and are
     * disabled again whenever the pad is cleared.
     */
    private void showSignatureDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.signature_dialog, null, false);
        builder.setView(dialogView);

        final AlertDialog signature = builder.create();
        signature.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        signature.setCancelable(false);
        signature.show();

        // These views belong to the dialog's own layout, not to binding, so they are looked up on
        // the dialog.
        SignaturePad signaturePad = signature.findViewById(R.id.signature_pad);
        Button btnClear = signature.findViewById(R.id.clear);
        Button btnSave = signature.findViewById(R.id.save);
        ImageView closeButton = signature.findViewById(R.id.close);

        btnClear.setEnabled(false);
        btnSave.setEnabled(false);

        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                Log.i("SignatureDialog", "onStartSigning");
            }

            @Override
            public void onSigned() {
                Log.i("SignatureDialog", "onSigned");
                btnClear.setEnabled(true);
                btnSave.setEnabled(true);
            }

            @Override
            public void onClear() {
                Log.i("SignatureDialog", "onClear");
                btnClear.setEnabled(false);
                btnSave.setEnabled(false);
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signature.dismiss();
            }
        });


        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signaturePad.clear();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save turns the drawing into a bitmap and stores it in MediaStore through
                // getImageUri, which scales it so its longer side is 1000 pixels. The resulting
                // Uri fills the signature slot exactly as a camera photo would.
                Bitmap signatureBitmap = signaturePad.getSignatureBitmap();


                selectedSignatureImage = getImageUri(getContext(), signatureBitmap);
                binding.ivDigitalSignature.setImageURI(selectedSignatureImage);
                binding.ivDigitalSignature.setVisibility(View.VISIBLE);
                binding.tvDigitalSignature.setText(R.string.signature_image_selected);
                signature.dismiss();
            }
        });
    }

    /**
     * Opens TermsFragment only once the representative id, business name, representative name, ruc
     * and dv fields are non-empty, passing those five values as string arguments; otherwise only a
     * toast is shown.
     */
    private void navigateToTermsAndConditions() {

        if (binding.etLegalRepresentativeId.getText().toString().isEmpty() ||
                binding.etBusinessName.getText().toString().isEmpty() ||
                binding.etLegalRepresentativeName.getText().toString().isEmpty() ||
                binding.etRuc.getText().toString().isEmpty() ||
                binding.etDv.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), R.string.please_fill_all_details, Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("business_name", binding.etBusinessName.getText().toString());
            bundle.putString("legal_id", binding.etLegalRepresentativeId.getText().toString());
            bundle.putString("legal_name", binding.etLegalRepresentativeName.getText().toString());
            bundle.putString("ruc", binding.etRuc.getText().toString());
            bundle.putString("dv", binding.etDv.getText().toString());

            // The terms screen is added over android.R.id.content rather than swapped in, and it
            // goes on the back stack, so Back removes it and returns to this form with its entries
            // intact.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            TermsFragment termsAndCondition = new TermsFragment();
            termsAndCondition.setArguments(bundle);
            transaction.addToBackStack(TermsFragment.class.getName());
            transaction.add(android.R.id.content, termsAndCondition);
            transaction.commit();
        }


    }

    /**
     * Shows the loading dialog, builds a BusinessModel from the form fields and the stored email
     * and UID, and writes it under a freshly pushed key.
     */
    private void applyForRegistration() {
        showLoadingDialog(getString(R.string.please_wait), getString(R.string.uploading_data_on_server));

        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("Business");
        // push().getKey() generates the unique key on the device without a server round trip, so
        // key is available immediately for the record write and the later upload steps.
        key = ref.push().getKey();
        model = new BusinessModel(
                key,
                sharedPrefHandle.getEmail(),
                sharedPrefHandle.getUID(),
                binding.etReferralCell.getText().toString(),
                binding.etBusinessName.getText().toString(),
                binding.etBusinessSize.getText().toString(),
                binding.etLatLong.getText().toString(),
                binding.etAddress.getText().toString(),
                binding.etLegalRepresentativeName.getText().toString(),
                binding.etLegalRepresentativeId.getText().toString(),
                binding.etManagerName.getText().toString(),
                binding.etPhoneNumber.getText().toString(),
                binding.etBusinessPhoneNumber.getText().toString(),
                binding.etRuc.getText().toString(),
                binding.etDv.getText().toString(),
                "",
                "",
                "",
                "",
                false,
                "",
                0);
        // The record is written first with empty URL fields, and only then do the files upload in
        // a fixed chain: business photo, operation notice, CIP image if one was picked, signature,
        // then the user update and navigation. Each step starts from the previous step's
        // completion listener, so only one upload runs at a time and every step reuses the same
        // key. If the record write fails, nothing is uploaded, the loading dialog closes and a
        // toast says so.
        ref.child(key).setValue(model).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()){
                    // The chain starts from the business image, which validateFields has already
                    // required to be present.
                    if (selectedBusinessImage != null) {
                        uploadBusinessImage();
                    }
                    Log.i("task.isSuccess", "true");
                }else{
                    Log.i("task.isSuccess", "false");
                    hideWaitingDialog();
                    Toast.makeText(getContext(), R.string.uploading_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Each uploadXImage wrapper guards its uploadXFile method. Because every step starts from the
     * previous step's completion, the previous task has normally finished by the time the next
     * check runs.
     */
    private void uploadBusinessImage() {
        if (mUploadTask != null && mUploadTask.isInProgress()) {
            Toast.makeText(getContext(), R.string.upload_in_progress,
                    Toast.LENGTH_SHORT).show();
        } else {
            uploadBusinessFile();
        }
    }

    /**
     * Uploads the business photo, asks Storage for its download URL, and writes that URL to
     * businessPhotoURL on Business/key. A JPEG content Uri, for example, is stored as
     * "<millis>.jpg" under veco_app.
     */
    private void uploadBusinessFile() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        DatabaseReference detailReference = databaseReference.child("Business").child(key);

        if (selectedBusinessImage != null) {
            StorageReference fileReference = mStorageRef.child(System.currentTimeMillis()
                    + "." + getFileExtension(selectedBusinessImage));

            mUploadTask = fileReference.putFile(selectedBusinessImage);
            // continueWithTask rethrows an upload failure, so the single completion listener below
            // receives either the download URL or the first error from either stage.
            mUploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return fileReference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri downloadUrl = task.getResult();
                        HashMap<String, Object> updates = new HashMap<>();
                        updates.put("businessPhotoURL", downloadUrl.toString());
                        Log.d("businessPhotoURL", downloadUrl.toString());
                        // The next step starts when this update completes, whether or not the
                        // update succeeded. The operation image is required by validateFields, so
                        // the chain normally continues from here.
                        detailReference.updateChildren(updates).addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                if (selectedOperationPhotoImage != null) {
                                    uploadOperationImage();
                                }
                            }
                        });
                    } else {
                        // A failed upload or failed download-URL lookup deletes the whole
                        // Business/key record, closes the loading dialog and ends the chain.
                        detailReference.removeValue();
                        hideWaitingDialog();
                        Toast.makeText(getContext(), R.string.uploading_failed, Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            Toast.makeText(getContext(), R.string.no_file_selected, Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadOperationImage() {
        if (mUploadTask != null && mUploadTask.isInProgress()) {
            Toast.makeText(getContext(), R.string.upload_in_progress,
                    Toast.LENGTH_SHORT).show();
        } else {
            uploadOperationFile();
        }
    }

    /**
     * Same flow as uploadBusinessFile, but for the operation image, whose download URL is written
     * to operationNoticeURL.
     */
    private void uploadOperationFile() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        DatabaseReference detailReference = databaseReference.child("Business").child(key);

        if (selectedOperationPhotoImage != null) {
            StorageReference fileReference = mStorageRef.child(System.currentTimeMillis()
                    + "." + getFileExtension(selectedOperationPhotoImage));

            mUploadTask = fileReference.putFile(selectedOperationPhotoImage);
            mUploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return fileReference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri downloadUrl = task.getResult();
                        HashMap<String, Object> updates = new HashMap<>();
                        updates.put("operationNoticeURL", downloadUrl.toString());
                        Log.d("operationNoticeURL", downloadUrl.toString());
                        // After this update the chain branches. With a CIP image it goes through
                        // uploadCIPImage, which then calls the signature step; without one it goes
                        // straight to uploadSignatureImage.
                        detailReference.updateChildren(updates).addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                if (selectedCIPImage != null) {
                                    uploadCIPImage();
                                } else {
                                    uploadSignatureImage();
                                }
                            }
                        });
                    } else {
                        // Same cleanup as the business step: the record under key is removed, so a
                        // partially uploaded registration does not remain in Business.
                        detailReference.removeValue();
                        hideWaitingDialog();
                        Toast.makeText(getContext(), R.string.uploading_failed, Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            Toast.makeText(getContext(), R.string.no_file_selected, Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadCIPImage() {
        if (mUploadTask != null && mUploadTask.isInProgress()) {
            Toast.makeText(getContext(), R.string.upload_in_progress,
                    Toast.LENGTH_SHORT).show();
        } else {
            uploadCIPFile();
        }
    }

    /**
     * Optional step, entered only when a CIP image was picked. It writes cipURL and then continues
     * to the signature upload.
     */
    private void uploadCIPFile() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        DatabaseReference detailReference = databaseReference.child("Business").child(key);

        if (selectedCIPImage != null) {
            StorageReference fileReference = mStorageRef.child(System.currentTimeMillis()
                    + "." + getFileExtension(selectedCIPImage));

            mUploadTask = fileReference.putFile(selectedCIPImage);
            mUploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return fileReference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri downloadUrl = task.getResult();
                        HashMap<String, Object> updates = new HashMap<>();
                        updates.put("cipURL", downloadUrl.toString());
                        Log.d("cipURL", downloadUrl.toString());
                        detailReference.updateChildren(updates).addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                if (selectedSignatureImage != null) {
                                    uploadSignatureImage();
                                }
                            }
                        });
                    } else {
                        detailReference.removeValue();
                        hideWaitingDialog();
                        Toast.makeText(getContext(), R.string.uploading_failed, Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            Toast.makeText(getContext(), R.string.no_file_selected, Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadSignatureImage() {
        if (mUploadTask != null && mUploadTask.isInProgress()) {
            Toast.makeText(getContext(), R.string.upload_in_progress,
                    Toast.LENGTH_SHORT).show();
        } else {
            uploadSignatureFile();
        }
    }

    /**
     * Last upload, writing digitalSignatureURL. Its update completion, whatever the result, moves
     * on to updateUserData.
     */
    private void uploadSignatureFile() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        DatabaseReference detailReference = databaseReference.child("Business").child(key);

        if (selectedSignatureImage != null) {
            StorageReference fileReference = mStorageRef.child(System.currentTimeMillis()
                    + "." + getFileExtension(selectedSignatureImage));

            mUploadTask = fileReference.putFile(selectedSignatureImage);
            mUploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return fileReference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri downloadUrl = task.getResult();
                        HashMap<String, Object> updates = new HashMap<>();
                        updates.put("digitalSignatureURL", downloadUrl.toString());
                        Log.d("digitalSignatureURL", downloadUrl.toString());
                        detailReference.updateChildren(updates).addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                updateUserData();
                            }
                        });
                    } else {
                        detailReference.removeValue();
                        hideWaitingDialog();
                        Toast.makeText(getContext(), R.string.uploading_failed, Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            Toast.makeText(getContext(), R.string.no_file_selected, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Looks up the Uri's MIME type through the content resolver and maps it to a file extension,
     * for example "image/jpeg" to "jpg". The result becomes the suffix of the Storage file name.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver contRes = getActivity().getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(contRes.getType(uri));
    }

    /**
     * Returns false at the first unmet rule: all ten text fields non-empty; the business,
     * operation and signature images chosen; the terms box checked; the referral differing from
     * the phone number; and the phone number not yet registered. Only the duplicate case shows its
     * own toast, and the other cases rely on the caller's generic message.
     */
    private boolean validateFields() {
        if ((binding.etBusinessName.getText().toString().isEmpty())) {
            return false;
        }
        if ((binding.etLatLong.getText().toString().isEmpty())) {
            return false;
        }
        if ((binding.etAddress.getText().toString().isEmpty())) {
            return false;
        }
        if ((binding.etLegalRepresentativeName.getText().toString().isEmpty())) {
            return false;
        }
        if ((binding.etLegalRepresentativeId.getText().toString().isEmpty())) {
            return false;
        }
        if ((binding.etManagerName.getText().toString().isEmpty())) {
            return false;
        }
        if ((binding.etPhoneNumber.getText().toString().isEmpty())) {
            return false;
        }
        if ((binding.etBusinessPhoneNumber.getText().toString().isEmpty())) {
            return false;
        }
        if ((binding.etRuc.getText().toString().isEmpty())) {
            return false;
        }
        if ((binding.etDv.getText().toString().isEmpty())) {
            return false;
        }

        if (selectedBusinessImage == null) {
            return false;
        }
        if (selectedOperationPhotoImage == null) {
            return false;
        }
        if (selectedSignatureImage == null) {
            return false;
        }
        if(!binding.checkboxAccept.isChecked()){
            return false;
        }
        // The referral is compared untrimmed against the trimmed phone. For example, referral
        // "123" with phone " 123 " is rejected, while referral "123 " with phone "123" passes.
        if (binding.etReferralCell.getText().toString().equals(binding.etPhoneNumber.getText().toString().trim())) {
            return false;
        }

        if (numberList.contains(binding.etPhoneNumber.getText().toString().trim())){
            Toast.makeText(getContext(), "Phone Number Already Exist", Toast.LENGTH_LONG).show();
            return false;
        }


        return true;
    }

    /**
     * Routes three kinds of result: gallery picks and camera shots go to the slot named by
     * latestSelection, and the map result fills the address and coordinate fields.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri selectedImage;
        if (requestCode == PICK_IMAGE_GALLERY) {
            if (resultCode == RESULT_OK) {
                // The gallery returns a content Uri, which is stored as is and later resolved for
                // its MIME type by getFileExtension.
                selectedImage = data.getData();
                if (latestSelection.equals("Business")) {
                    selectedBusinessImage = selectedImage;
                    binding.ivBusinessPhoto.setImageURI(selectedBusinessImage);
                    binding.ivBusinessPhoto.setVisibility(View.VISIBLE);
                    binding.tvBusinessPhoto.setText(R.string.business_image_selected);
                }
                if (latestSelection.equals("Operation")) {
                    selectedOperationPhotoImage = selectedImage;
                    binding.ivBusinessPhotoOperation.setImageURI(selectedOperationPhotoImage);
                    binding.ivBusinessPhotoOperation.setVisibility(View.VISIBLE);
                    binding.tvBusinessPhotoOperation.setText(R.string.operation_notice_selected);
                }
                if (latestSelection.equals("CIP")) {
                    selectedCIPImage = selectedImage;
                    binding.ivBusinessPhotoCip.setImageURI(selectedCIPImage);
                    binding.ivBusinessPhotoCip.setVisibility(View.VISIBLE);
                    binding.tvBusinessPhotoCip.setText(R.string.cip_image_selected);
                }
                if (latestSelection.equals("Sign")) {
                    selectedSignatureImage = selectedImage;
                    binding.ivDigitalSignature.setImageURI(selectedSignatureImage);
                    binding.ivDigitalSignature.setVisibility(View.VISIBLE);
                    binding.tvDigitalSignature.setText(R.string.signature_image_selected);
                }
            }
        } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // The capture intent is started without an output Uri, so the result carries only a
            // small bitmap under "data". getImageUri saves that bitmap into MediaStore to obtain a
            // Uri the upload can read.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            selectedImage = getImageUri(getContext(), photo);

            if (latestSelection.equals("Business")) {
                selectedBusinessImage = selectedImage;
                binding.ivBusinessPhoto.setImageURI(selectedBusinessImage);
                binding.ivBusinessPhoto.setVisibility(View.VISIBLE);
                binding.tvBusinessPhoto.setText(R.string.business_image_selected);
            }
            if (latestSelection.equals("Operation")) {
                selectedOperationPhotoImage = selectedImage;
                binding.ivBusinessPhotoOperation.setImageURI(selectedOperationPhotoImage);
                binding.ivBusinessPhotoOperation.setVisibility(View.VISIBLE);
                binding.tvBusinessPhotoOperation.setText(R.string.operation_notice_selected);
            }
            if (latestSelection.equals("CIP")) {
                selectedCIPImage = selectedImage;
                binding.ivBusinessPhotoCip.setImageURI(selectedCIPImage);
                binding.ivBusinessPhotoCip.setVisibility(View.VISIBLE);
                binding.tvBusinessPhotoCip.setText(R.string.cip_image_selected);
            }
            if (latestSelection.equals("Sign")) {
                selectedSignatureImage = selectedImage;
                binding.ivDigitalSignature.setImageURI(selectedSignatureImage);
                binding.ivDigitalSignature.setVisibility(View.VISIBLE);
                binding.tvDigitalSignature.setText(R.string.signature_image_selected);
            }
        } else if (requestCode == 1133) {
            // The map result is used without checking resultCode, and missing lat or lon extras
            // default to 0. For lat 1.5 and lon -2.25, the field reads "1.5 , -2.25".
            if (data != null) {
                binding.etAddress.setText(data.getStringExtra("address"));
                binding.etLatLong.setText(String.format("%s , %s",
                        data.getDoubleExtra("lat", 0),
                        data.getDoubleExtra("lon", 0)));
            }
        }
    }

    /**
     * Reads all of Business once and keeps the last child whose userUID equals the stored UID. It
     * then closes the loading dialog and replaces the screen with either BusinessHome or a fresh
     * registration form.
     */
    private void navigateToBusinessHome() {
        // A one-element array lets the anonymous listener assign the result, because captured
        // locals must be effectively final. It starts as an empty BusinessModel, so the null
        // branch is taken only if a matching child deserializes to null; with no match, the empty
        // model is passed to BusinessHome.
        final BusinessModel[] model = {new BusinessModel()};

        DatabaseReference businessRef = FirebaseDatabase.getInstance().getReference().child("Business");

        businessRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot d : snapshot.getChildren()) {
                    if (d.child("userUID").getValue(String.class).equals(sharedPrefHandle.getUID())) {
                        model[0] = d.getValue(BusinessModel.class);
                    }
                }

                hideWaitingDialog();
                if (model[0] == null) {

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(android.R.id.content, new BusinessRegistration());
                    transaction.commit();
                } else {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", model[0]);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    BusinessHome business = new BusinessHome();
                    business.setArguments(bundle);
                    transaction.replace(android.R.id.content, business);
                    transaction.commit();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Offers three choices, take photo, gallery or cancel, and matches the tapped option by its
     * label string. Take photo starts the camera directly when CAMERA and WRITE_EXTERNAL_STORAGE
     * are both granted, and otherwise requests them. Below Android 6.0 that choice only closes the
     * dialog.
     */
    private void selectImage() {
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_from_gallery), getString(R.string.text_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.select_option);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals(getString(R.string.take_photo))) {
                    dialog.dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            // Both permission is granted
                            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(takePicture, CAMERA_REQUEST);

                        } else {
                            // If the user grants the permissions, onRequestPermissionsResult
                            // starts the camera with the same CAMERA_REQUEST code, so the result
                            // takes the same path as a direct capture.
                            requestPermissions(new String[]{Manifest.permission.CAMERA, WRITE_EXTERNAL_STORAGE},
                                    MY_CAMERA_PERMISSION_CODE);
                        }

                    }
                } else if (options[which].equals(getString(R.string.choose_from_gallery))) {
                    dialog.dismiss();
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, PICK_IMAGE_GALLERY);
                } else if (options[which].equals(getString(R.string.text_cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // The camera opens when the CAMERA result is granted and, below Android 10, where
            // getImageUri needs it to save the photo, the storage result too. An interrupted
            // request gives empty results.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(getContext(), R.string.camera_permission_granted, Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } else {
                Toast.makeText(getContext(), R.string.camera_permission_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A 200 by 150 camera thumbnail gives a scale of 5 and a 1000 by 750 image. The scaled copy is
     * saved through MediaStore.insertImage with the title "image", and the returned string is
     * parsed as the Uri.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {

        // Every bitmap is scaled, keeping its aspect ratio, so that its longer side is 1000
        // pixels. A small camera thumbnail is enlarged.
        float scale = 1000f / Math.max(inImage.getWidth(), inImage.getHeight());
        Bitmap resized = Bitmap.createScaledBitmap(inImage, Math.round(inImage.getWidth() * scale),
                Math.round(inImage.getHeight() * scale), true);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), resized, "image", null);
        return Uri.parse(path);
    }

    /**
     * Sets status to true on the current user's Users entry. Once that update completes, it writes
     * the form's phone number there too, then calls navigateToBusinessHome without waiting for the
     * phone-number write.
     */
    private void updateUserData() {

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        DatabaseReference userReference = databaseReference.child("Users").child(firebaseAuth.getCurrentUser().getUid());

        HashMap<String, Object> updates = new HashMap<>();
        updates.put("status", true);

        userReference.updateChildren(updates).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {
                FirebaseDatabase.getInstance().getReference().child("Users").child(firebaseAuth.getCurrentUser().getUid())
                        .child("phoneNumber").setValue(binding.etPhoneNumber.getText().toString());
                navigateToBusinessHome();
            }
        });
    }

    /**
     * Shows the dialog kept in waitingDialog, which hideWaitingDialog closes after navigation is
     * resolved, or when the record write or an upload fails.
     */
    private void showLoadingDialog(String heading, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.dialog_loading, null, false);
        builder.setView(dialogView);
        waitingDialog = builder.create();
        waitingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        waitingDialog.show();

        // The title and message are found in the inflated layout itself, so they can be filled in
        // even after show().
        TextView title = dialogView.findViewById(R.id.txtViewHeading);
        TextView message = dialogView.findViewById(R.id.messageText);
        title.setText(heading);
        message.setText(description);

    }

    /**
     * Cancels the dialog created by showLoadingDialog; calling this before that dialog exists
     * throws a NullPointerException, because waitingDialog is still null.
     */
    public void hideWaitingDialog() {
        waitingDialog.cancel();
    }

}
