/*
 * Builds GasSearchFragment objects for Dagger and fills their contactsClient field. attach must
 * run first, because it asks the linker for the ContactsClient binding by its string key, and both
 * get and injectMembers read that binding. getDependencies reports this binding only as a
 * members-injection dependency, since the fragment is made with its no-argument constructor.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GasSearchFragment$$InjectAdapter extends Binding<GasSearchFragment> implements Provider<GasSearchFragment>, MembersInjector<GasSearchFragment> {
  private Binding<ContactsClient> contactsClient;

  public GasSearchFragment$$InjectAdapter() {
    // The two keys are the provide key and the members key. The false flag marks the binding as
    // not a singleton, and get builds a new fragment on every call anyway.
    super("com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.GasSearchFragment", "members/com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.GasSearchFragment", false, GasSearchFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    contactsClient = (Binding<ContactsClient>)linker.requestBinding("com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactsClient", GasSearchFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(contactsClient);
  }

  @Override
  public GasSearchFragment get() {
    GasSearchFragment result = new GasSearchFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GasSearchFragment object) {
    object.contactsClient = contactsClient.get();
  }
}
