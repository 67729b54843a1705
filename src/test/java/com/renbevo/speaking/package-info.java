/**
 * The dictionary stand-in serves TLS from this JVM with the JDK's own provider, which Conscrypt
 * would replace; the app's HTTPS calls use the JDK's TLS too.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
package com.renbevo.speaking;

import org.robolectric.annotation.ConscryptMode;
