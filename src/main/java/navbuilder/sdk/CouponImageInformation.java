/*
 * Adapts a ResultProvider to LoadImageInformation by building an Image from the URL and binary
 * data of its result.
 */
package navbuilder.sdk;

import com.alvatec.map.data.Image;
import com.alvatec.map.search.image.LoadImageInformation;

public final class CouponImageInformation implements LoadImageInformation {
	private ResultProvider couponImage;
	
	public CouponImageInformation(ResultProvider couponImage) throws IllegalArgumentException 
	{
		// Rejected here so that getImage never meets a null provider.
		if (couponImage == null)
		{
			 throw new IllegalArgumentException("Passed reference cannot be null");
		}

		this.couponImage = couponImage;
	}
	
	@Override
	public final Image getImage() throws IllegalArgumentException {
		// getResult is called again for each field. A null result throws IllegalArgumentException
		// instead of returning null.
		if(this.couponImage.getResult() != null) {
			Image theImage = new Image(this.couponImage.getResult().getImageUrl(), this.couponImage.getResult().getImageBinary());
			return theImage;
		} else {
			throw new IllegalArgumentException("jccCouponImage is null!");	
		}
	}

}
