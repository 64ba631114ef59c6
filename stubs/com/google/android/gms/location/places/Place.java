// Stands in for Google Places' Place: a place picked in the autocomplete fragment.
package com.google.android.gms.location.places;

public interface Place {
    CharSequence getName();
}
