/*
 * Checks how ProductDTO turns its price strings into the numbers and text it displays.
 */
package com.lanvevo.AccessoryDroid.DTO;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class ProductDTOTest {

	@Test
	public void displayPriceIsLowestPositiveOfRetailPriceAndSale() {
		ProductDTO product = new ProductDTO();
		product.setRetailPrice("$30");
		product.setPrice("25");
		assertEquals(25.0, product.getDisplayPriceDbl(), 0);
		// A zero sale price is not positive, so it is passed over.
		product.setSalePrice("0");
		assertEquals(25.0, product.getDisplayPriceDbl(), 0);
		product.setSalePrice("20");
		assertEquals(20.0, product.getDisplayPriceDbl(), 0);
		product.setRetailPrice("");
		product.setPrice(null);
		product.setSalePrice("");
		// Setting a blank retail price, a null price and a blank sale leaves the earlier values in
		// place, so the display stays at the sale's 20 and getPriceDbl still reads 25.
		assertEquals(20.0, product.getDisplayPriceDbl(), 0);
		assertEquals(25.0, product.getPriceDbl(), 0);

		ProductDTO saleOnly = new ProductDTO();
		saleOnly.setSalePrice("12.5");
		assertEquals(12.5, saleOnly.getDisplayPriceDbl(), 0);
	}

	@Test
	public void bestDisplayPriceDropsCentsAbove100() {
		Locale.setDefault(Locale.US);
		ProductDTO product = new ProductDTO();
		product.setPrice("149.99");
		// Locale.US, set above, gives the $ sign; 149.99 rounds to $150, while exactly 100 keeps
		// its cents, so cents are dropped only strictly above 100.
		assertEquals("$150", product.getBestDisplayPrice());
		product.setPrice("100");
		assertEquals("$100.00", product.getBestDisplayPrice());
	}
}
