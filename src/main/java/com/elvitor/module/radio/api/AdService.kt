/*
 * An empty interface that declares no members or endpoints.
 */
package com.elvitor.module.radio.api

interface AdService {

}
