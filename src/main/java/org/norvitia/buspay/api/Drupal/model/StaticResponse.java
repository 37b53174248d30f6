/*
 * Gson model of a static page reply.
 */
package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A static page: its title and its HTML body.
 */
public class StaticResponse {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("body")
    @Expose
    private Body body;

    public String getTitle() {
        return title;
    }

    public Body getBody() {
        return body;
    }

    /**
     * The body key holds an object whose value is the HTML text. The page text is
     * getBody().getValue(), which fails when body is absent.
     */
    public static class Body {

        @SerializedName("value")
        @Expose
        private String value;

        public String getValue() {
            return value;
        }
    }
}
