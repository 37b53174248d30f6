/*
 * Gson model that wraps the constant object. A reply without it makes getConstant return null, not
 * an empty Constant.
 */
package org.norvitia.buspay.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConstantResponse {

    @SerializedName("constant")
    @Expose
    private Constant constant;

    public Constant getConstant() {
        return constant;
    }
}
