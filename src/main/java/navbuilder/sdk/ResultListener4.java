/*
 * Receives a store search's StoreList together with the request that produced it.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NavListener;

public interface ResultListener4 extends NavListener {
   void onResult(StoreList result, StoreSearchRequest request);
}
