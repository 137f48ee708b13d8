package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

import com.dratara.car.cargpsactivityfreetrial.database.notes.orm.MessageDetailsModel;

/**
 * One row of a contact's detail list (a note, call or message), made from its details row.
 */
public class CarCarDetailItem {

    private final MessageDetailsModel model;

    /**
     * The item holds the model itself, not a copy of its values, so later changes to the model
     * show through.
     */
    private CarCarDetailItem(MessageDetailsModel model) {
        this.model = model;
    }

    public static CarCarDetailItem createFromModel(MessageDetailsModel model) {
        return new CarCarDetailItem(model);
    }
}
