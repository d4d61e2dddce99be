/*
 * Dagger members injector that assigns BaseHTActivity's requestInteractor field from a provider
 * held for the injector's lifetime.
 */
package com.dalvebex.teacher.upgrade.base;

import com.dalvebex.teacher.upgrade.common.network.api.interaction.MxRequestInteractor;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseHTActivity_MembersInjector implements MembersInjector<BaseHTActivity> {
  private final Provider<MxRequestInteractor> requestInteractorProvider;

  public BaseHTActivity_MembersInjector(Provider<MxRequestInteractor> requestInteractorProvider) {  
    assert requestInteractorProvider != null;
    this.requestInteractorProvider = requestInteractorProvider;
  }

  @Override
  public void injectMembers(BaseHTActivity instance) {  
    // A null target fails fast with a NullPointerException instead of being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get once. Whether that gives a shared or a fresh instance depends on
    // how the provider is bound.
    instance.requestInteractor = requestInteractorProvider.get();
  }

  public static MembersInjector<BaseHTActivity> create(Provider<MxRequestInteractor> requestInteractorProvider) {    return new BaseHTActivity_MembersInjector(requestInteractorProvider);
  }
}
