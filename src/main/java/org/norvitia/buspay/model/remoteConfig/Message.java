/*
 * Maps the JSON of a remote message through Gson, with each field bound by @SerializedName to its
 * key and marked @Expose. MainActivity parses the remote config value "message" into this type. It
 * then compares the app's version code with version using the operator in versionConditional ("<",
 * "=" or ">"). On a match it shows message in a dialog whose optional button, labeled linkText,
 * opens url. Fields absent from the JSON stay null.
 */
package org.norvitia.buspay.model.remoteConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("once")
    @Expose
    private Boolean once;
    @SerializedName("version")
    @Expose
    private Integer version;
    @SerializedName("version_conditional")
    @Expose
    private String versionConditional;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("link_text")
    @Expose
    private String linkText;
    @SerializedName("url")
    @Expose
    private String url;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getOnce() {
        return once;
    }

    public void setOnce(Boolean once) {
        this.once = once;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getVersionConditional() {
        return versionConditional;
    }

    public void setVersionConditional(String versionConditional) {
        this.versionConditional = versionConditional;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
