package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class encapsulates the parameters of a coupon action event: the action code, the coupon data,
 * and optionally route info and aux data.
 * @see Coupon2
 * @see CouponSource
 */
public final class CouponActionEvent {
    private String action;
    private Coupon2 couponData;
    private RouteInfo routeInfo;
    private Contact auxData;
    
    /**
     * Used when reading an event from a stream.
     */
    private CouponActionEvent() {}
    
    
    /**
     * Creates a new CouponActionEvent instance.
     * @param action the action code for the button triggering the event
     * @param couponData the coupon being delivered for user action
     */
    public CouponActionEvent(String action, CouponSource couponData) {
        // action is set before the null check, but the object is not usable if the check throws.
        this.action = action;
        if (couponData == null) {
            throw new IllegalArgumentException("coupon data cannot be null");
        }
        this.couponData = new Coupon2(couponData);
    }
    
    
    /*
     * Internal methods ================================================================================================
     */
    
    
    static void writeTo(DataOutputStream out, CouponActionEvent ev) throws IOException {
        // Format version 1; readFrom rejects any other version, so the field order here must match
        // readFrom.
        out.writeInt(1);
        
        out.writeUTF(ev.action);
        
        // Each optional part is preceded by a presence flag so the reader knows whether to read
        // it.
        out.writeBoolean(ev.couponData != null);
        if (ev.couponData != null) {
            ev.couponData.write(out);
        }

        out.writeBoolean(ev.routeInfo != null);
        if (ev.routeInfo != null) {
            ev.routeInfo.write(out);
        }
        
        out.writeBoolean(ev.auxData != null);
        if (ev.auxData != null) {
            ev.auxData.writeTo(out);
        }
    }
    
    static CouponActionEvent readFrom(DataInputStream in) throws IOException {
        CouponActionEvent ev = new CouponActionEvent();
        
        int formatVersion = in.readInt();
        if (formatVersion != 1) {
            throw new IOException("Unsupported data format version.  CouponActionEvent only supports version 1.");
        }
        
        // writeUTF and readUTF both require a non-null action, so a null action makes writeTo
        // throw.
        ev.action = in.readUTF();
        
        if (in.readBoolean()) {
            ev.couponData = Coupon2.read(in);
        }
        
        if (in.readBoolean()) {
            ev.routeInfo = RouteInfo.read(in);
        }
        
        if (in.readBoolean()) {
            ev.auxData = Contact.readFrom(in);
        }

        return ev;
    }
    
    /*
     * Event parameter attachment ======================================================================================
     */
    
    public final void setPayload(PayloadReader payloadReader) {
        // This replaces any route info already on the event.
        this.routeInfo = RouteInfo.fromPayload(payloadReader);
    }
    
    
    /*
     * Getters =========================================================================================================
     */
    
    
    /**
     * Gets the action code for this event.
     * @return an Action code for this event
     */
    public final String getAction() {
        return action;
    }
    
    /**
     * Gets the coupon data for the event.
     * @return coupon data for the event.
     */
    public final Coupon2 getCouponData() {
        return couponData;
    }
    
    /**
     * Gets the route info attached to this event.
     * @return the route info attached to this event
     */
    public final RouteInfo getRouteInfo() {
        return routeInfo;
    }
    
    
    /**
     * Gets the aux data for the event.
     * 
     * @return Contact auxData for the event.
     * 
     */
    public final Contact getAuxData() {
        return auxData;
    }
}
