/*
 * Gson-mapped deal record whose JSON "images" object lands in dealImage; the two getters read
 * through the nested image and merchant objects to return flat strings.
 */
package com.lanvevo.AccessoryDroid.DTO.local_search_json_obj;

import com.google.gson.annotations.SerializedName;

public class LocalDeal {
    public int dealtype;
    public String dip;
    public Integer id;
    public String title;
    public String state;
    public String description;
    public double cost;
    public int rate;
    public int value;
    public String startdate;
    public String enddate;
    public Merchant merchant;
    public Integer numleft;
    public int maximpressions;
    public String createddate;
    public String deal_url;

    @SerializedName("images")
    public DealImage dealImage;

    /**
     * Needs both the images object and its productimage to have been parsed; either one missing
     * makes this chained read fail with a NullPointerException.
     */
    public String getImageUrl() {
        return dealImage.productObjs.url;
    }

    /**
     * Needs a merchant object in the parsed data.
     */
    public String getMerchant() {
        return merchant.name;
    }
}
