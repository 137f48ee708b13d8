/*
 * Holds coordinates (-999.0 when unset), a cellId (-1 when unset), two bins and a NodeList2; the
 * overlay argument is not stored.
 */
package navbuilder.sdk;

final class TowerState {
    double latitude = -999.0d;
    double longitude = -999.0d;
    int[] bins = null;
    int cellId = -1;
    NodeList2 store = null;

    TowerState(PinOverlay overlay) {
        bins = new int[2];
        store = new NodeList2();
    }
}
