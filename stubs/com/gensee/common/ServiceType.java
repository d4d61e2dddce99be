// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the kind of Gensee site a
// live or VOD session is opened on. Only the constant the app passes is here.
package com.gensee.common;

public enum ServiceType {
    ST_CASTLINE
}
