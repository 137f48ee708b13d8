/*
 * Forwards each lifecycle event of a coupon request to a listener after the base handler has
 * handled it. A reply that holds a coupon-error or a load-image-error child becomes an error
 * carrying that child's numeric code. Any other reply passes only its first child to the listener.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public abstract class CouponHandler extends BaseHandler {
	private RequestListener listener;

	public CouponHandler() {
	}

	public CouponHandler(Object obj, RequestListener listener) {
	    this.listener = listener;
	}

	@Override
	public final void onStart(Request source) {
		super.onStart(source);
		this.listener.onStart(source);
	}

	@Override
	public final void onProgress(Request source, int value) {
		super.onProgress(source, value);
		this.listener.onProgress(source, value);
	}

	@Override
	public final void onError(Request source, NBException ex) {
		super.onError(source, ex);
		this.listener.onError(source, ex);
	}

	@Override
	public final void onReply(Request source, XmlNode reply) {
		XmlNode err = XmlUtil.getSingleChild(reply, "coupon-error");
		if (err == null){
			err = XmlUtil.getSingleChild(reply,"load-image-error");
		}
		// The error goes through this class's own onError, so the base handler sees it before the
		// listener does.
		if (err != null) {
			onError(source,
				new NBException((int)FieldReader.readDouble(err, "code")));
		} else {
			this.listener.onReply(source, reply.getChild(0));
		}
	}

	@Override
	protected final String getElementName() {
		return "coupon";
	}

	@Override
	public final void onDone(Request source) {
		super.onDone(source);
		this.listener.onDone(source);
	}
}
