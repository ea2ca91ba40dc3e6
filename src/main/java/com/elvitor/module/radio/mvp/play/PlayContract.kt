/*
 * Empty marker interfaces for the play screen's view, model and callback roles.
 */
package com.elvitor.module.radio.mvp.play

interface PlayContract {
    interface View

    interface Mode

    interface ModeCallBack
}
