package com.williamww.silkysignature.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for silky-signature's SignaturePad, which is not served here. silky-signature is a fork of
 * gcacace's signature-pad, which is served with the same members, so this hands everything on to it
 * (OnSignedListener, setOnSignedListener, clear and getSignatureBitmap among them).
 */
public class SignaturePad extends com.github.gcacace.signaturepad.views.SignaturePad {

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
