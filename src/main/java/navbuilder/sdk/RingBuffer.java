/*
 * Keeps a fixed-capacity circular array of TypedStringCache entries, with a write index, a read
 * index and a count that add, take and reset maintain together. Both indexes wrap modulo the
 * capacity. add does not check for fullness and take does not check for emptiness, so callers test
 * isFull or isEmpty first, as TypedStringCache.add does with isFull. The class also holds a static
 * helper, writeNetworkInfo, that turns a RouteSet of cell and Wi-Fi readings into child nodes of
 * an XML node.
 */
package navbuilder.sdk;

import java.util.Vector;

class RingBuffer
{
    private TypedStringCache.Entry[] entries;
    private int writeIndex;
    private int readIndex;
    private int count;

    /**
     * Leaves entries null; only the capacity constructor allocates the array.
     */
    RingBuffer() {
        super();
    }

    final TypedStringCache.Entry getEntry(int slot) {
        return this.entries[slot];
    }

    /**
     * A zero capacity makes the modulo in add and take throw ArithmeticException.
     */
    RingBuffer(TypedStringCache owner, int capacity) {
        TypedStringCache.Entry[] slots = new TypedStringCache.Entry[capacity];
        this.entries = slots;
        this.writeIndex = 0;
        this.readIndex = 0;
        this.count = 0;
    }

    /**
     * Nulling the slots makes later adds create fresh Entry objects instead of reusing ones that
     * callers may still hold.
     */
    final void reset() {
        this.writeIndex = 0;
        this.readIndex = 0;
        this.count = 0;

        for(int i = 0; i < this.entries.length; ++i) {
            this.entries[i] = null;
        }

    }

    // Writes at the current slot, reusing its entry if present, and returns that slot
    final int add(int type, String value) {
        int slot = this.writeIndex;
        TypedStringCache.Entry entry = this.entries[this.writeIndex];
        // Reusing an existing Entry changes it in place, so an Entry returned earlier by
        // TypedStringCache.getEntry for this slot now shows the new type and value.
        if(entry == null) {
            TypedStringCache.Entry created = new TypedStringCache.Entry(this.writeIndex, type, value);
            this.entries[this.writeIndex] = created;
        } else {
            entry.setType(type);
            entry.setValue(value);
        }

        ++this.count;
        ++this.writeIndex;
        // Wraps around: with capacity 3 and writeIndex 2, this call fills slot 2 and the next add
        // goes to slot 0.
        this.writeIndex %= this.entries.length;
        return slot;
    }

    final boolean isFull() {
        boolean result;
        if(this.count != this.entries.length) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    final boolean isEmpty() {
        boolean result;
        if(this.count != 0) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    final int size() {
        return this.count;
    }

    /**
     * Returns the oldest entry without clearing its slot, so the object stays in the array for a
     * later add to reuse. On an empty buffer count goes below zero, so callers check isEmpty
     * first.
     */
    final TypedStringCache.Entry take() {
        TypedStringCache.Entry[] slots = this.entries;
        int slot = this.readIndex;
        TypedStringCache.Entry entry = slots[slot];
        --this.count;
        ++this.readIndex;
        int next = this.readIndex;
        int length = this.entries.length;
        next %= length;
        this.readIndex = next;
        return entry;
    }

    /**
     * Reads the same slot take would, without moving the read index or changing the count.
     */
    final TypedStringCache.Entry peek() {
        return this.entries[this.readIndex];
    }

    /**
     * CDMA and GSM readings share one network-type node, created on the first such reading, while
     * Wi-Fi readings get a second network-type node. Items of any other type are skipped, and cell
     * ids and signal strengths are written as absolute values.
     */
    static void writeNetworkInfo(XmlNode parent, RouteSet cells) {
        DataNode cellNetwork = null;
        int count = cells.getSize();
        DataNode wifiNetwork = null;

        for(int i = 0; i < count; ++i) {
            Route cell = cells.getRouteAt(i);
            if(cell instanceof CdmaCellId) {
                if(cellNetwork == null) {
                    cellNetwork = new DataNode("network-type", parent);
                }

                CdmaCellId cdma = (CdmaCellId)cell;
                DataNode node = new DataNode("cdma", cellNetwork);
                FieldReader.putNumber(node, "nid", cdma.getNid());
                FieldReader.putNumber(node, "sid", cdma.getSid());
                FieldReader.putNumber(node, "cellid", Math.abs(cdma.getCellId()));
                FieldReader.putNumber(node, "signal-strength", Math.abs(cdma.getSignalStrength()));
            } else if(cell instanceof TileIndex) {
                if(cellNetwork == null) {
                    cellNetwork = new DataNode("network-type", parent);
                }

                // The GSM fields mcc, mnc, lac and cellid are filled from getColumn, getRow,
                // getZoom and getSize of the TileIndex.
                TileIndex gsm = (TileIndex)cell;
                DataNode node = new DataNode("gsm", cellNetwork);
                FieldReader.putNumber(node, "mcc", gsm.getColumn());
                FieldReader.putNumber(node, "mnc", gsm.getRow());
                FieldReader.putNumber(node, "lac", gsm.getZoom());
                FieldReader.putNumber(node, "cellid", Math.abs(gsm.getSize()));
                FieldReader.putNumber(node, "signal-strength", Math.abs(gsm.getSignalStrength()));
            } else if(cell instanceof WifiScanResult) {
                // Wi-Fi entries go under their own network-type node
                if(wifiNetwork == null) {
                    wifiNetwork = new DataNode("network-type", parent);
                }

                WifiScanResult wifi = (WifiScanResult)cell;
                DataNode node = new DataNode("wifi", wifiNetwork);
                ResponseStrings.putEncoded(node, "mac-address", wifi.getBssid());
                FieldReader.putNumber(node, "signal-strength", Math.abs(wifi.getSignalStrength()));
            }
        }

        // The flag-driven request nodes, the proxy key and the location-moved-point nodes are
        // added only when isTraffic is true. There is one point per alert, carrying the alert's
        // name, code and id as mac-address, cause and timestamp.
        if(cells.isTraffic()) {
            if(cells.isTolls()) {
                DataNode tilesRequest = new DataNode("want-location-tiles-version-1");
                parent.addChild(tilesRequest);
            }

            if(cells.isHighways()) {
                DataNode settingRequest = new DataNode("want-location-setting");
                parent.addChild(settingRequest);
            }

            if(cells.getLabel() != null) {
                DataNode proxyKey = new DataNode("proxy-api-key");
                proxyKey.putEncodedText("api-key", cells.getLabel());
                parent.addChild(proxyKey);
            }

            Vector alerts = cells.getAlerts();
            int alertCount = alerts.size();

            for(int i = 0; i < alertCount; ++i) {
                DataNode point = new DataNode("location-moved-point", parent);
                ResponseStrings.putEncoded(point, "mac-address", ((CellReference)alerts.elementAt(i)).getName());
                FieldReader.putNumber(point, "cause", ((CellReference)alerts.elementAt(i)).getCode());
                FieldReader.putNumber(point, "timestamp", ((CellReference)alerts.elementAt(i)).getId());
            }
        }

    }
}
