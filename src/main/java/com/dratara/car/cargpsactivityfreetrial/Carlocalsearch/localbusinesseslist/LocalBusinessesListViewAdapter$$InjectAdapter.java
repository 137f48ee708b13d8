/*
 * Lets Dagger fill the picasso field of a LocalBusinessesListViewAdapter. attach looks up the
 * Picasso binding through the linker, getDependencies reports it as a members dependency, and
 * injectMembers copies its value into the adapter, so attach must run before injectMembers.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A members injector for LocalBusinessesListViewAdapter.
 * It is used internally by Dagger to inject dependencies.
 */
public final class LocalBusinessesListViewAdapter$$InjectAdapter extends Binding<LocalBusinessesListViewAdapter>
    implements MembersInjector<LocalBusinessesListViewAdapter> {
  private Binding<Picasso> picasso;

  public LocalBusinessesListViewAdapter$$InjectAdapter() {
    super(null, "members/com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist.LocalBusinessesListViewAdapter", false, LocalBusinessesListViewAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", LocalBusinessesListViewAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(picasso);
  }

  @Override
  public void injectMembers(LocalBusinessesListViewAdapter object) {
    // Writes the package-visible field directly, so that field must not be private.
    object.picasso = picasso.get();
  }

}
