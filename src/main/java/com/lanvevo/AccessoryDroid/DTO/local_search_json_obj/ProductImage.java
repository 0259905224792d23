/*
 * Image record; width and height are kept as strings, not numbers.
 */
package com.lanvevo.AccessoryDroid.DTO.local_search_json_obj;

public class ProductImage {
    public String width;
    public String height;
    public String url;
}
