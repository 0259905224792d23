/*
 * Gson mapping of a deal's "images" object, holding its product image.
 */
package com.lanvevo.AccessoryDroid.DTO.local_search_json_obj;

import com.google.gson.annotations.SerializedName;

public class DealImage {
    @SerializedName("productimage")
    public ProductImage productObjs;
}
