package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.FavorityLoactionDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.orm.FavorityLoactionModel;
import com.dratara.car.cargpsactivityfreetrial.event.favoritelocationChangedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.favoritelocationNoteEditInputNoteOKEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.List;

/**
 * Hosts the favourite-location list and saves the notes edited from it in NoteEditDialogActivity.
 */
public class FavoriteLocationActivity extends Activity {
    private Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the application-wide bus that the note editor posts its OK event on.
        bus = CarGpsApplication.get(this).eventBus;
        // Registration lasts until onDestroy, so a note confirmed while the editor covers this
        // activity still reaches it.
        bus.register(this);

        // Only added on first creation; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, FavoriteLocationListViewFragment.getInstance())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is paired with the register in onCreate. No event reaches this activity after this
        // point.
        bus.unregister(this);
    }

    /**
     * The note editor reports the favourite by street; the first favourite with that street gets
     * the note, and the list reloads through favoritelocationChangedEvent.
     */
    @Subscribe
    public void onfavoritelocationNoteEditInputNoteOKEvent(
            favoritelocationNoteEditInputNoteOKEvent event) {
        FavorityLoactionDBUtils favorityLoactionDBUtils = new FavorityLoactionDBUtils(
                getApplicationContext());
        List<FavorityLoactionModel> favorityLocations = null;
        try {
            favorityLocations = favorityLoactionDBUtils.findByStreet(event.getStreet());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        FavorityLoactionModel favorityLoactionModel = favorityLocations.get(0);
        favorityLoactionModel.setNote(event.getNoteString());
        favorityLoactionDBUtils.update(favorityLoactionModel);
        // The event is posted only after the update, so subscribers that reload the list read the
        // new note.
        bus.post(new favoritelocationChangedEvent());
        Toast.makeText(getApplicationContext(), "Note update successfully!",
                Toast.LENGTH_SHORT).show();
    }
}
