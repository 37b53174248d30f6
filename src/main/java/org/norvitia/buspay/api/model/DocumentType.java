/*
 * Gson model of an identity document type received from the server: its id and display label,
 * masks and examples for the series and number fields, their maximum lengths, whether each accepts
 * digits only, and whether it applies to children. AppHelper.convertDocumentTypes turns a list of
 * these into KeyValue pairs of id and label, and toString also yields the label.
 */
package org.norvitia.buspay.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentType {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("num_mask")
    @Expose
    private String numMask;

    @SerializedName("series_mask")
    @Expose
    private String seriesMask;

    @SerializedName("label")
    @Expose
    private String label;

    @SerializedName("series_example")
    @Expose
    private String seriesExample;

    @SerializedName("num_example")
    @Expose
    private String numExample;

    /**
     * Unlike the other keys this one is camelCase, so the serialized name must stay exactly
     * "forChild" to match the payload.
     */
    @SerializedName("forChild")
    @Expose
    private Boolean forChild;

    /**
     * Boxed rather than int, so a length missing from the JSON stays null instead of becoming 0;
     * callers must check for null before unboxing.
     */
    @SerializedName("series_regex_max_length")
    @Expose
    private Integer seriesRegexMaxLength;

    @SerializedName("number_regex_max_length")
    @Expose
    private Integer numberRegexMaxLength;

    /**
     * The flags are boxed too: an absent value is null, which is neither true nor false and throws
     * NullPointerException if unboxed.
     */
    @SerializedName("series_only_numbers")
    @Expose
    private Boolean seriesOnlyNumbers;

    @SerializedName("number_only_numbers")
    @Expose
    private Boolean numberOnlyNumbers;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSeriesMask() {
        return seriesMask;
    }

    public void setSeriesMask(String seriesMask) {
        this.seriesMask = seriesMask;
    }

    public String getNumMask() {
        return numMask;
    }

    public void setNumMask(String numMask) {
        this.numMask = numMask;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSeriesExample() {
        return seriesExample;
    }

    public void setSeriesExample(String seriesExample) {
        this.seriesExample = seriesExample;
    }

    public String getNumExample() {
        return numExample;
    }

    public void setNumExample(String numExample) {
        this.numExample = numExample;
    }

    public Boolean getForChild() {
        return forChild;
    }

    public void setForChild(Boolean forChild) {
        this.forChild = forChild;
    }

    public Integer getSeriesRegexMaxLength() {
        return seriesRegexMaxLength;
    }

    public void setSeriesRegexMaxLength(Integer seriesRegexMaxLength) {
        this.seriesRegexMaxLength = seriesRegexMaxLength;
    }

    public Integer getNumberRegexMaxLength() {
        return numberRegexMaxLength;
    }

    public void setNumberRegexMaxLength(Integer numberRegexMaxLength) {
        this.numberRegexMaxLength = numberRegexMaxLength;
    }

    public Boolean getSeriesOnlyNumbers() {
        return seriesOnlyNumbers;
    }

    public void setSeriesOnlyNumbers(Boolean seriesOnlyNumbers) {
        this.seriesOnlyNumbers = seriesOnlyNumbers;
    }

    public Boolean getNumberOnlyNumbers() {
        return numberOnlyNumbers;
    }

    public void setNumberOnlyNumbers(Boolean numberOnlyNumbers) {
        this.numberOnlyNumbers = numberOnlyNumbers;
    }

    /**
     * Returns the label alone, which is null when the server sent none.
     */
    @Override
    public String toString() {
        return label;
    }
}
