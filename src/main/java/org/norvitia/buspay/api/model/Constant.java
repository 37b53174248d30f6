package org.norvitia.buspay.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference lists. Both start empty, so a new Constant can be read before the server answers.
 */
public class Constant {

    @SerializedName("countries")
    @Expose
    private List<Country> countries = new ArrayList<>();

    @SerializedName("document_types")
    @Expose
    private List<DocumentType> documentTypes = new ArrayList<>();

    public List<Country> getCountries() {
        return countries;
    }

    public List<DocumentType> getDocumentTypes() {
        return documentTypes;
    }
}
