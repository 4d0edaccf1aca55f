package com.pritafen.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;

/**
 * Passed between activities as a Serializable extra. BaseResponseModel is not Serializable, so
 * status and message do not travel with it; data does.
 */
@lombok.Data
@EqualsAndHashCode(callSuper = false)
public class SearchNearByUserResponseModel extends BaseResponseModel implements Serializable {
    @SerializedName("data")
    List<DataSearch> data;
}
