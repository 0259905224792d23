/*
 * Declares no fields, so an instance carries no image data.
 */
package com.lanvevo.AccessoryDroid.DTO.local_search_json_obj;

public class MerchantImages {
}
