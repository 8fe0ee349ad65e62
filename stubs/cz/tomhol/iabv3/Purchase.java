package cz.tomhol.iabv3;

/**
 * Stand-in: a purchase of one product. The billing stand-in makes none.
 */
public class Purchase {
	private String mSku;

	public String getSku() {
		return mSku;
	}
}
