package cz.tomhol.iabv3;

/**
 * Stand-in: the store's inventory, which holds no purchase.
 */
public class Inventory {
	public boolean hasPurchase(String sku) {
		return false;
	}
}
