/*
 * Checks that each list comparator puts an object whose compared field is null before one that has
 * it, whichever side it is on, and treats two nulls as equal.
 */
package com.lanvevo.AccessoryDroid.compare;

import static org.junit.Assert.assertEquals;

import java.util.Comparator;

import org.junit.Test;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.DTO.StoreDTO;

public class CompareTest {

	private static void nullFirstBothWays(Comparator<Object> compare, Object missing, Object present) {
		// Only the sign is checked, so a comparator may return any magnitude.
		assertEquals(-1, Integer.signum(compare.compare(missing, present)));
		assertEquals(1, Integer.signum(compare.compare(present, missing)));
		assertEquals(0, compare.compare(missing, missing));
	}

	@Test
	public void nullFieldsSortFirstWhicheverSideTheyAreOn() {
		StoreDTO store = new StoreDTO();
		store.setParentCategory("Accessories");
		nullFirstBothWays(new CategoryNameCompare(), new StoreDTO(), store);

		ProductDTO product = new ProductDTO();
		product.setText("Case");
		product.setManufacturerName("Maker");
		nullFirstBothWays(new NameCompare(), new ProductDTO(), product);
		nullFirstBothWays(new BrandCompare(), new ProductDTO(), product);
		nullFirstBothWays(new PriceCompare(), new ProductDTO(), product);
	}
}
