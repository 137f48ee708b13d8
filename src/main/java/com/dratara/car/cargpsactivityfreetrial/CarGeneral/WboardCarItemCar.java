/*
 * A whiteboard message item built only from a DisplayItemInfo; it reports MessageType.WHITEBOARD
 * and the fixed id 6.
 */
package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

import com.dratara.car.cargpsactivityfreetrial.object.DisplayItemInfo;
import com.dratara.car.cargpsactivityfreetrial.object.MessageType;

public class WboardCarItemCar extends CarMessageItem {

    public WboardCarItemCar(DisplayItemInfo displayInfo) {
        super(displayInfo);
    }

    @Override
    public MessageType getMsgType() {
        return MessageType.WHITEBOARD;
    }

    @Override
    public int getId() {
        return 6;
    }

}
