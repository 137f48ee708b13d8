/*
 * A Dagger module adapter for ContactModule that names the classes whose members can be injected
 * and contributes one provider binding. That binding answers the ContactsClient key by calling
 * module.providesCallLogClient(). There are no static injections and no included modules.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class ContactModule$$ModuleAdapter extends ModuleAdapter<ContactModule> {
  /**
   * These strings are Dagger's "members/" keys for the four classes that ContactModule lists in
   * its injects attribute, and they must stay in step with that annotation.
   */
  private static final String[] INJECTS = { "members/com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.RestaurantSearchFragment", "members/com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.GasSearchFragment", "members/com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.LocalBusinessSearchAllFragment", "members/com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.offline.ContactsLoader", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ContactModule$$ModuleAdapter() {
    super(ContactModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public void getBindings(BindingsGroup bindings, ContactModule module) {
    // Registers the provider under the fully qualified ContactsClient name, which is the key that
    // injection points of that type look up.
    bindings.contributeProvidesBinding("com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactsClient", new ProvidesCallLogClientProvidesAdapter(module));
  }

  /**
   * Provides a method parameter binding for {@code providesCallLogClient()}. This binding returns
   * {@code com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactsClient}.
   */
  public static final class ProvidesCallLogClientProvidesAdapter extends ProvidesBinding<ContactsClient>
      implements Provider<ContactsClient> {
    private final ContactModule module;

    public ProvidesCallLogClientProvidesAdapter(ContactModule module) {
      // The true argument marks the binding as a singleton, matching @Singleton on
      // providesCallLogClient, and the last two strings name the module class and method.
      super("com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactsClient", true, "com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactModule", "providesCallLogClient");
      this.module = module;
      setLibrary(false);
    }

    @Override public ContactsClient get() {
      // Delegates to the module instance passed in at construction, so the binding creates its
      // client through ContactModule's context.
      return module.providesCallLogClient();
    }
  }
}
