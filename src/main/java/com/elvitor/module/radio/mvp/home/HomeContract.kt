/*
 * Empty marker interfaces for the home screen's view, model and callback roles.
 */
package com.elvitor.module.radio.mvp.home

interface HomeContract {
    interface View

    interface Mode

    interface ModeCallBack
}
