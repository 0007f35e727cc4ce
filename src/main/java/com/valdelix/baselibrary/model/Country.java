package com.valdelix.baselibrary.model;

/**
 * A country by its ISO 3166 alpha-2 code, as the geocoder gives it (e.g. "US").
 */
public class Country {

    private final String id;

    public Country(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
