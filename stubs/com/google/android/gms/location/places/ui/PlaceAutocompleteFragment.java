// Stands in for Google Places' PlaceAutocompleteFragment: a search box whose text is sent to the city
// search of the weather server named by the host app's string resource weather_server_url
// (GET <url>cities?q=TEXT -> [{"woeid","city","country"}, ...]); the matches are listed below it and a
// tapped one is handed to the PlaceSelectionListener.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PlaceAutocompleteFragment extends Fragment {

    private EditText input;
    private CharSequence hint;
    private AutocompleteFilter filter;
    private PlaceSelectionListener listener;
    private ArrayAdapter<String> adapter;
    private final List<String> names = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(getActivity());
        input.setSingleLine();
        input.setHint(hint);
        layout.addView(input);
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        layout.addView(list);
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String name = names.get(position);
                adapter.clear();
                if (listener != null)
                    listener.onPlaceSelected(new Place() {
                        public CharSequence getName() {
                            return name;
                        }
                    });
            }
        });
        return layout;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (input != null) input.setHint(hint);
    }

    public void setFilter(AutocompleteFilter filter) {
        // The filter is stored but never read in this stub, whose search always returns cities,
        // whereas Google's fragment limits its predictions to the filter's place type.
        this.filter = filter;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void search(final String text) {
        if (text.isEmpty()) {
            adapter.clear();
            return;
        }
        int id = getResources().getIdentifier("weather_server_url", "string", getActivity().getPackageName());
        final String url = getString(id) + "cities?q=";
        new AsyncTask<Void, Void, JSONArray>() {
            String error;

            @Override
            protected JSONArray doInBackground(Void... params) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + URLEncoder.encode(text, "UTF-8")).openConnection();
                    try {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; )
                            out.write(buffer, 0, n);
                        return new JSONArray(out.toString("UTF-8"));
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    error = e.toString();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONArray cities) {
                if (input == null || !text.equals(input.getText().toString().trim()))
                    return; // the text changed meanwhile: a newer search answers
                if (cities == null) {
                    if (listener != null) listener.onError(new com.google.android.gms.common.api.Status(7, error)); // 7: network error
                    return;
                }
                adapter.clear();
                names.clear();
                for (int i = 0; i < cities.length(); i++) {
                    names.add(cities.optJSONObject(i).optString("city"));
                    adapter.add(names.get(i) + ", " + cities.optJSONObject(i).optString("country"));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
