/*
 * Merchant record with its list of locations, images object, name, type and id fields.
 */
package com.lanvevo.AccessoryDroid.DTO.local_search_json_obj;

import java.util.List;

public class Merchant {
    public List<Location> locations;
    public int id;
    public MerchantImages images;
    public String name;
    public String type;
    public String market;
    public String infousa_id;
}
