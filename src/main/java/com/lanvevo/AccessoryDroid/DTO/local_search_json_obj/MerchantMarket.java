/*
 * Market record with position, time-zone and audit strings; every field is a boxed type, so an
 * unset value stays null rather than zero.
 */
package com.lanvevo.AccessoryDroid.DTO.local_search_json_obj;

public class MerchantMarket {
    public Integer id;
    public Integer state_id;
    public String city_name;
    public String slug;
    public Double latitude;
    public Double longitude;
    public String olson_tz;
    public String created;
    public String modified;
    public String country_id;
    public Boolean active;
    public String _state;
}
