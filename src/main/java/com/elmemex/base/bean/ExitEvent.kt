/*
 * Data class holding one mutable Boolean flag named boolean, with generated equality.
 */
package com.elmemex.base.bean

data class ExitEvent(var boolean: Boolean)
