/*
 * Lets the user choose the weather city, either by picking a place from the autocomplete box or by
 * tapping the current-location button. A picked place's name is stored under MegaWeather.TEMP_CITY
 * in the default shared preferences, CurrentLocation.getWoeid is then called, and the city line is
 * redrawn from those same preferences. The current-location button starts a CurrentLocation lookup
 * with its searching flag on and shows "Searching..." meanwhile. Done just closes the screen.
 */
package com.home.mega.launcher.widget.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.home.mega.launcher.R;

public class CityFinderActivity extends Activity {

	Button doneButton;
	TextView searchDetails, currentCityView;
	SharedPreferences sharedPref;
	/**
	 * Static, so the last picked place can still be read after the activity finishes; it stays
	 * null until a place is selected.
	 */
	public static Place mPlace;
 
	String TAG = "CityFinderActivity";
	
	RelativeLayout currentButton;
	RelativeLayout top_layout;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cityfinder_layout);

		doneButton = (Button) findViewById(R.id.done_button);
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		
		// setElevation exists only from Lollipop on, so older devices just skip the shadow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			top_layout.setElevation(6);
		}

		currentButton = (RelativeLayout) findViewById(R.id.current_city_button);

		currentCityView = (TextView) findViewById(R.id.current_city);
		searchDetails = (TextView) findViewById(R.id.search_details);

		sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// The fragment is declared in cityfinder_layout, so this lookup has to come after
		// setContentView.
		PlaceAutocompleteFragment autocompleteFragment = (PlaceAutocompleteFragment) getFragmentManager()
				.findFragmentById(R.id.place_autocomplete_fragment);

		autocompleteFragment.setHint("Manual Search");

		// restrict results to cities
		AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
				.setTypeFilter(5).build();

		autocompleteFragment.setFilter(autocompleteFilter);

		autocompleteFragment
				.setOnPlaceSelectedListener(new PlaceSelectionListener() {

					@Override
					public void onPlaceSelected(Place place) {
						mPlace = place;

						// saving to sharedpref
						SharedPreferences.Editor sharePrefEditor = sharedPref.edit();
						sharePrefEditor.putString(MegaWeather.TEMP_CITY, place
								.getName().toString());
						// commit writes synchronously; its success result is ignored here.
						sharePrefEditor.commit();

						CurrentLocation currentLocation = new CurrentLocation(CityFinderActivity.this);
						currentLocation.getWoeid();

						// show current location
						showCurrentLocation();
					}

					@Override
					public void onError(Status status) {
						// Errors are only logged, and the shown city is left as it was.
						Log.d(TAG, "An error occurred: " + status);
					}
				});

		// Shows the stored city as soon as the screen opens, before any search has run.
		showCurrentLocation();

		currentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Nothing in this activity resets this text after the lookup.
				searchDetails.setText("Searching...");

				final CurrentLocation currentLocation = new CurrentLocation(
						CityFinderActivity.this);
				// Set before getWoeid, so the lookup starts with the flag already on.
				currentLocation.setSearching(true);
				currentLocation.getWoeid();
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	public void showCurrentLocation() {
		// Missing keys read as empty strings. For example, city "Paris" with no country gives
		// "Paris, ", and both missing gives ", ", which becomes "Not Found".
		String myCity = sharedPref.getString(MegaWeather.TEMP_CITY, "")
				+ ", " + sharedPref.getString(MegaWeather.TEMP_COUNTRY, "");
		if (myCity.equalsIgnoreCase(", "))
			myCity = "Not Found";
		currentCityView.setText(myCity);
	}
}
