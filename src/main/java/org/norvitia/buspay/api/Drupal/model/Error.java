/*
 * Gson model of one entry in a reply's errors list, filled by field name from the JSON keys id,
 * code, message and parameters.
 */
package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One error of a reply. id "406" means an unknown user.
 */
public class Error {

    /**
     * The id is a String, so the "406" check is a text comparison.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("parameters")
    @Expose
    private Parameters parameters;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Parameters getParameters() {
        return parameters;
    }

    /**
     * Only the paths list of the parameters object is mapped. Gson drops any other keys.
     */
    public static class Parameters {

        @SerializedName("paths")
        @Expose
        private List<String> paths;

        public List<String> getPaths() {
            return paths;
        }
    }
}
