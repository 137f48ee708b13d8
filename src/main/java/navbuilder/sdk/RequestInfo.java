package navbuilder.sdk;

import java.util.Vector;

/**
 * Category lists of a coupon category reply.
 */
public interface RequestInfo
{
	Vector getBroadCategories();

	Vector getCategories();

	Vector getSubCategories();
}
