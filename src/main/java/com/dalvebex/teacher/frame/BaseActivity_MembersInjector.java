/*
 * Fills BaseActivity.mxRequestInteractor from a Provider, in the form of a Dagger members
 * injector. injectMembers casts its argument to BaseActivity, so any other type throws
 * ClassCastException.
 */
package com.dalvebex.teacher.frame;

import com.dalvebex.teacher.upgrade.common.network.api.interaction.MxRequestInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector
        implements MembersInjector {
    private final Provider<MxRequestInteractor> mxRequestInteractorProvider;

    @Override
    public void injectMembers(Object obj) {
        injectActivity((BaseActivity) obj);
    }

    public BaseActivity_MembersInjector(Provider<MxRequestInteractor> mRequestInteractorProvider) {
        assert mRequestInteractorProvider != null;
        this.mxRequestInteractorProvider = mRequestInteractorProvider;
    }

    /**
     * Factory that returns a new injector bound to the given provider.
     */
    public static MembersInjector<BaseActivity> create(Provider<MxRequestInteractor> mRequestInteractorProvider) {
        return new BaseActivity_MembersInjector(mRequestInteractorProvider);
    }

    /**
     * Rejects null with NullPointerException. Otherwise asks the provider for an instance on each
     * call and stores it in the activity's field.
     */
    public void injectActivity(BaseActivity activity) {
        if (activity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            activity.mxRequestInteractor = mxRequestInteractorProvider.get();
        }
    }
}
