/*
 * Dagger binding that builds RestaurantSearchFragment and fills its contactsClient field. The
 * super call gives the provide key, the members key, false for not a singleton, and the class.
 * attach must run first, because it is what resolves the ContactsClient binding from the linker.
 * get creates the fragment with its no-argument constructor and then calls injectMembers on it.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RestaurantSearchFragment$$InjectAdapter extends Binding<RestaurantSearchFragment> implements Provider<RestaurantSearchFragment>, MembersInjector<RestaurantSearchFragment> {
  private Binding<ContactsClient> contactsClient;

  public RestaurantSearchFragment$$InjectAdapter() {
    super("com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.RestaurantSearchFragment", "members/com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.RestaurantSearchFragment", false, RestaurantSearchFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    contactsClient = (Binding<ContactsClient>) linker.requestBinding("com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactsClient", RestaurantSearchFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // ContactsClient is added only as a members-injection dependency, since nothing is passed to
    // the constructor.
    injectMembersBindings.add(contactsClient);
  }

  @Override
  public RestaurantSearchFragment get() {
    RestaurantSearchFragment result = new RestaurantSearchFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RestaurantSearchFragment object) {
    object.contactsClient = contactsClient.get();
  }

}
