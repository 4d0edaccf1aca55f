/*
 * Search response whose "data" array becomes a list of DataSearchNew entries. It also has its own
 * status field, read from the JSON "status" key.
 */
package com.pritafen.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchUserNewResponse extends BaseResponseModel implements Serializable {


    @SerializedName("data")
    @Expose
    private List<DataSearchNew> data = null;

    public List<DataSearchNew> getData() {
        return data;
    }

    public void setData(List<DataSearchNew> data) {
        this.data = data;
    }

    /**
     * Returns this class's private status field rather than any status held by the base class.
     */
    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @SerializedName("status")
    @Expose
    private int status;



}
