/*
 * Dagger members injector that assigns BaseHTFragment's requestInteractor field from a provider
 * given at construction.
 */
package com.dalvebex.teacher.upgrade.base;

import com.dalvebex.teacher.upgrade.common.network.api.interaction.MxRequestInteractor;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseHTFragment_MembersInjector implements MembersInjector<BaseHTFragment> {
  private final Provider<MxRequestInteractor> requestInteractorProvider;

  public BaseHTFragment_MembersInjector(Provider<MxRequestInteractor> requestInteractorProvider) {  
    assert requestInteractorProvider != null;
    this.requestInteractorProvider = requestInteractorProvider;
  }

  @Override
  public void injectMembers(BaseHTFragment instance) {  
    // A null target throws a NullPointerException rather than being ignored.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call fetches from the provider once, so a re-created view can receive a different
    // instance if the binding is not shared.
    instance.requestInteractor = requestInteractorProvider.get();
  }

  public static MembersInjector<BaseHTFragment> create(Provider<MxRequestInteractor> requestInteractorProvider) {    return new BaseHTFragment_MembersInjector(requestInteractorProvider);
  }
}
