/*
 * Plain data for one merchant location: contact and address strings plus latitude and longitude as
 * doubles.
 */
package com.lanvevo.AccessoryDroid.DTO.local_search_json_obj;

public class Location {
    public String name;
    public String phonenumber;
    public String country;
    public String city;
    public String zip;
    public String unit;
    public String address;
    public String state;
    public double lat;
    public double lng;
}
