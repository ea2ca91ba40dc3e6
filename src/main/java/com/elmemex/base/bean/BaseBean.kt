package com.elmemex.base.bean

import java.io.Serializable

/** Base of beans that travel as intent extras (IntentUtils puts them as Serializable). */
open class BaseBean : Serializable
