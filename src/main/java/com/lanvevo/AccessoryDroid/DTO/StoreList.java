/*
 * Gson target for a response holding a status string and a list of stores under "stores".
 */
package com.lanvevo.AccessoryDroid.DTO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreList {
    @SerializedName("status")
    public String status;

    @SerializedName("stores")
    public List<StoreDTO> StoreList;
}
