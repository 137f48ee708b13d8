package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist;

import com.squareup.picasso.Picasso;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Dagger 1 adapter for LocalBusinessesModule, in the form Dagger's code generation gives (the
 * build runs no annotation processor). The strings must match the fully qualified class names.
 */
public final class LocalBusinessesModule$$ModuleAdapter extends ModuleAdapter<LocalBusinessesModule> {
  private static final String[] INJECTS = { "members/com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist.LocalBusinessesListViewAdapter", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public LocalBusinessesModule$$ModuleAdapter() {
    // Arguments in order: module class, injects, static injections, overrides false, includes,
    // complete true, library false.
    super(LocalBusinessesModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public void getBindings(BindingsGroup bindings, LocalBusinessesModule module) {
    bindings.contributeProvidesBinding("com.squareup.picasso.Picasso", new ProvidesPicassoProvidesAdapter(module));
  }

  /**
   * Provides a method parameter binding for {@code providesPicasso()}. This binding returns
   * {@code com.squareup.picasso.Picasso}.
   */
  public static final class ProvidesPicassoProvidesAdapter extends ProvidesBinding<Picasso>
      implements Provider<Picasso> {
    private final LocalBusinessesModule module;

    public ProvidesPicassoProvidesAdapter(LocalBusinessesModule module) {
      // true marks the binding as a singleton, matching @Singleton on providesPicasso, so one
      // Picasso is shared.
      super("com.squareup.picasso.Picasso", true, "com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist.LocalBusinessesModule", "providesPicasso");
      this.module = module;
      setLibrary(false);
    }

    @Override public Picasso get() {
      return module.providesPicasso();
    }
  }
}
