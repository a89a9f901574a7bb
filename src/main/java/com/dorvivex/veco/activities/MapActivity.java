/*
 * Gets the device's position and its address for a caller that started this activity for a result.
 * onCreate either produces the result at once, when fine location is already granted, or asks for
 * the permission and continues in onRequestPermissionsResult. returnCurrentLocation takes a cached
 * fix, reverse-geocodes it to one address line and packs both into the result intent. The activity
 * sets no layout of its own; it calls finish() as soon as it has a result or a refusal.
 */
package com.dorvivex.veco.activities;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorvivex.veco.R;

import java.io.IOException;
import java.util.List;

/**
 * Picks the business location: the device's last known position and its address. It returns
 * RESULT_OK with the extras "address", "lat" and "lon", or RESULT_CANCELED when no position is known
 * or the location permission is refused.
 */
public class MapActivity extends AppCompatActivity {

    /**
     * Ties the answer in onRequestPermissionsResult to this request; answers that carry any other
     * code are ignored there.
     */
    private static final int LOCATION_PERMISSION_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the permission already held, the result is set and finish() is called during
        // onCreate itself, before the activity is ever shown.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            returnCurrentLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_CODE) {
            // An empty grantResults array, which Android gives for an interrupted request, is
            // treated like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                returnCurrentLocation();
            } else {
                Toast.makeText(this, R.string.location_permission_denied, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private void returnCurrentLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        // getProviders(true) lists only enabled providers, and the null check keeps the first fix
        // found. For example, if the first provider has no cached fix and the second has one, the
        // second one's fix is used and later providers are not queried.
        for (String provider : locationManager.getProviders(true)) {
            if (location == null) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
        // There is no enabled provider or none has a cached fix. The activity finishes without
        // setResult, so the caller receives the default RESULT_CANCELED and no data.
        if (location == null) {
            Toast.makeText(this, R.string.location_not_found, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Without an address the position is still returned, with an empty address.
        String address = "";
        try {
            // Asks for at most one match. The result may be null or empty when no address is
            // known, and both cases leave the address empty.
            List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // A failed lookup is only logged, so the position is still returned.
            Log.w("MapActivity", "No address for the location", e);
        }

        Intent data = new Intent();
        data.putExtra("address", address);
        // Latitude and longitude are stored as double extras, so the caller must read them with
        // getDoubleExtra.
        data.putExtra("lat", location.getLatitude());
        data.putExtra("lon", location.getLongitude());
        setResult(RESULT_OK, data);
        finish();
    }
}
