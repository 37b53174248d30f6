/*
 * Gson model of a bus station with its names, address, region, status and numeric ids, plus two
 * group lists whose JSON shape is not fixed. Those lists are held as Object so Gson accepts
 * whatever arrives, and getGroupId and getArrivalGroupId read only the first element of each as an
 * Integer. They return null when the value is absent, not an ArrayList, empty, or not parseable as
 * a whole number.
 */
package org.norvitia.buspay.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Station implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("dispatch_address")
    @Expose
    private String dispatchAddress;

    @SerializedName("region_name")
    @Expose
    private String regionName;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("sid")
    @Expose
    private Integer sid;

    /**
     * The Java field is named aid but maps to the JSON key "agid".
     */
    @SerializedName("agid")
    @Expose
    private Integer aid;

    @SerializedName("sname")
    @Expose
    private String sname;

    /**
     * Declared as Object, so Gson picks the runtime type from the JSON itself: an array becomes an
     * ArrayList, while any other shape yields a different type that getGroupId treats as no group.
     */
    @SerializedName("group_id")
    @Expose
    private Object groupId = new ArrayList<>();

    @SerializedName("arrival_groups")
    @Expose
    private Object arrivalGroups = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDispatchAddress() {
        return dispatchAddress;
    }

    public void setDispatchAddress(String dispatchAddress) {
        this.dispatchAddress = dispatchAddress;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getSid() {
        return sid;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public Integer getAid() {
        return aid;
    }

    public void setAid(Integer aid) {
        this.aid = aid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public Object getGroupsId() {
        return groupId;
    }

    /**
     * Replaces the stored Object with the given list; getGroupId later reads only an ArrayList, so
     * any other List implementation gives null there.
     */
    public void setGroupId(List<Integer> groupId) {
        this.groupId = groupId;
    }

    /**
     * Первый group_id из списка
     */
    public Integer getGroupId() {
        if(getGroupsId() == null) return  null;
        if (!(getGroupsId() instanceof ArrayList)) return  null;
        ArrayList<Float> gid = (ArrayList<Float>) getGroupsId();
        if (gid.size() > 0) {
            try {
                // Worked example: a first element whose string form is "12.0" loses ".0" to become
                // "12", which parses to 12; "12.5" has no ".0", fails to parse, and the swallowed
                // exception leads to null.
                return Integer.valueOf(String.valueOf(gid.get(0)).replace(".0", ""));
            } catch (Exception ex){
            }
        }
        return  null;
    }

    public Object getArrivalGroups() {
        return arrivalGroups;
    }

    public void setArrivalGroups(List<Integer> arrivalGroups) {
        this.arrivalGroups = arrivalGroups;
    }

    /**
     * @return Первый arrivalGroups из списка
     */
    public Integer getArrivalGroupId(){
        if(getArrivalGroups() == null) return  null;
        if (!(getArrivalGroups() instanceof ArrayList)) return  null;
        ArrayList<Float> gid = (ArrayList<Float>) getArrivalGroups();
        if (gid.size() > 0) {
            try {
                // Same conversion as in getGroupId: "7.0" becomes 7, and anything that does not
                // parse returns null.
                return  Integer.valueOf(String.valueOf(gid.get(0)).replace(".0", ""));
            } catch (Exception ex){
            }
        }
        return  null;
    }
}
