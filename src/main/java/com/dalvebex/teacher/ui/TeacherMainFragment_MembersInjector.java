/*
 * Sets the requestInteractor field of a TeacherMainFragment from a Provider of
 * MxRequestInteractor, either through Dagger's MembersInjector interface or by calling
 * injectFields directly.
 */
package com.dalvebex.teacher.ui;

import com.dalvebex.teacher.upgrade.common.network.api.interaction.MxRequestInteractor;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TeacherMainFragment_MembersInjector implements MembersInjector {
  private final Provider<MxRequestInteractor> interactorProvider;

  @Override
  public void injectMembers(Object instance) {
    // The cast throws ClassCastException for any other instance type.
    injectFields((TeacherMainFragment) instance);
  }

  public TeacherMainFragment_MembersInjector(
      Provider<MxRequestInteractor> interactorProvider) {  
    // The assert runs only when assertions are enabled; otherwise a null provider is stored.
    assert interactorProvider != null;
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<TeacherMainFragment> create(Provider<MxRequestInteractor> interactorProvider) {    return new TeacherMainFragment_MembersInjector(interactorProvider);
  }

  /**
   * Asks the provider on every call, so each injection receives whatever the provider returns at
   * that moment. A null instance throws before the provider is touched.
   */
  public void injectFields(TeacherMainFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  instance.requestInteractor = interactorProvider.get();
  }

}
