/*
 * Serializable state for a product detail screen: the active product plus a product list, both
 * created empty so neither starts null.
 */
package com.lanvevo.AccessoryDroid.Activity;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductDetailState implements Serializable
{
	private static final long serialVersionUID = 4580979480004070389L;
	
	public ProductDTO _activeProduct = new ProductDTO();
    public ArrayList<ProductDTO> productAL = new ArrayList<ProductDTO>();
}
