/*
 * Lets the Dagger object graph build LocalBusinessSearchAllFragment and fill its contactsClient
 * field. attach resolves the ContactsClient binding through the Linker, and getDependencies
 * reports it as a members-injection dependency. get and injectMembers then copy that binding's
 * value into the fragment. attach has to run first, because contactsClient stays null until it
 * does.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding of {@code ContactsClient} to {@code LocalBusinessSearchAllFragment}'s
 * members.
 */
public final class LocalBusinessSearchAllFragment$$InjectAdapter extends Binding<LocalBusinessSearchAllFragment>
    implements Provider<LocalBusinessSearchAllFragment>, MembersInjector<LocalBusinessSearchAllFragment> {
  private Binding<ContactsClient> contactsClient;

  public LocalBusinessSearchAllFragment$$InjectAdapter() {
    // The first key names the provider binding and the members/ key names the members-injection
    // binding. The false argument marks this binding as not a singleton, so each get builds a new
    // fragment.
    super("com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.LocalBusinessSearchAllFragment", "members/com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.LocalBusinessSearchAllFragment", false, LocalBusinessSearchAllFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contactsClient = (Binding<ContactsClient>) linker.requestBinding("com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactsClient", LocalBusinessSearchAllFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(contactsClient);
  }

  @Override
  public LocalBusinessSearchAllFragment get() {
    LocalBusinessSearchAllFragment result = new LocalBusinessSearchAllFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LocalBusinessSearchAllFragment object) {
    object.contactsClient = contactsClient.get();
  }

}
