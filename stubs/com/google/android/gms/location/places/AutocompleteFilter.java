// Stands in for Google Places' AutocompleteFilter: the kind of place the autocomplete offers
// (the stand-in's search serves cities only, so any filter gives cities).
package com.google.android.gms.location.places;

public class AutocompleteFilter {
    final int typeFilter;

    AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public static class Builder {
        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
