package com.dalvebex.teacher.upgrade.base;

/**
 * 基类
 */
public abstract class BaseMXFragment extends BaseFragment {

}
